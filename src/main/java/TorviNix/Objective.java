package TorviNix;

/** A function to minimise. */
interface Objective {
    double evaluate(double[] values) throws Exception;
}
