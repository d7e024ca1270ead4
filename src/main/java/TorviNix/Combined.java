package TorviNix;

/** What a plan node gives when it combines a query term into its parent. */
interface Combined {
}
