package TorviNix;

/** How far conditions are simplified. */
public enum OptimizationMode {
    None, ValuePropagation, Optimized
}
