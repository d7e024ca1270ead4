package TorviNix;

/** The rows a plan node gives when evaluated. */
interface EvalResult {
}
