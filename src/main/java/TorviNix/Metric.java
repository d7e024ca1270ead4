package TorviNix;

/** The squared Euclidean norm of a point's first dim coordinates, and its distance from the origin. */
class Metric implements Objective {
    private final int dim;

    Metric(int dim) {
        this.dim = dim;
    }

    @Override
    public double evaluate(double[] values) {
        double s = 0;
        // Only the first min(dim, length) coordinates count: dim 2 with {3, 4, 12} gives 25.
        for (int i = 0; i < Math.min(dim, values.length); i++) s += values[i] * values[i];
        return s;
    }

    /** The distance from the origin in units of delta. */
    public double distance(double[] values, double delta) {
        // With the values above and delta 5: sqrt(25) / 5 = 1.
        return Math.sqrt(evaluate(values)) / delta;
    }
}
