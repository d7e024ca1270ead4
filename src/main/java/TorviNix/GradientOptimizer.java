/*
 * Walks a matrix of points column by column, with a momentum descent step as the fallback.
 * initialize copies the rows and loads column 0 into current. Each step then either moves to the
 * next column, when tracker.distance(current, delta) is below dimension, or moves current by one
 * gradient step on tracker. The blended gradient and the velocity persist across steps.
 */
package TorviNix;

class GradientOptimizer
{
   Metric tracker = null;
   private double[][] points;
   private final int dimension;
   private int iteration;
   private double[] current;
   private double[] velocity;
   private double[] gradient;

   public GradientOptimizer(int size, int dim)
   {
      this.current = new double[size];
      this.dimension = dim;
      this.tracker = new Metric(dim);
   }

   /**
    * Computes scaleA*a - scaleB*b element by element over a's length; e.g. combine(0.8, [1], 0.5,
    * [2]) gives [-0.2].
    */
   public static double[] combine(double scaleA, double[] a, double scaleB, double[] b)
   {
      double[] result = new double[a.length];
      for (int i = 0; i < a.length; i++)
      {
         result[i] = (scaleA * a[i] - scaleB * b[i]);
      }
      return result;
   }

   /**
    * For each coordinate this takes a central difference (f(x+h) - f(x-h)) / 2h, then blends it as
    * alpha*previous + (1-alpha)*new, so previous must be at least as long as values.
    */
   private static double[] numericGradient(Objective objective, double[] values, double h, double[] previous, double alpha)
      throws Exception
   {
      int n = values.length;
      double[] grad = new double[n];
      for (int i = 0; i < n; i++)
      {
         double[] plus = values.clone();
         double[] minus = values.clone();
         plus[i] += h;
         minus[i] -= h;
         grad[i] = ((objective.evaluate(plus) - objective.evaluate(minus)) / (2.0D * h));
         grad[i] = (alpha * previous[i] + (1.0D - alpha) * grad[i]);
      }
      return grad;
   }

   /**
    * Row i's entry at column index goes into current[i], so current needs at least points.length
    * slots.
    */
   private void copyColumn(int index)
   {
      for (int i = 0; i < this.points.length; i++)
      {
         this.current[i] = this.points[i][index];
      }
   }

   public void initialize(double[][] data)
      throws Exception
   {
      this.points = new double[data.length][];
      for (int i = 0; i < this.points.length; i++)
      {
         int len = data[i].length;
         // Every row must hold at least dimension values, or initialization fails with an
         // OptimizationException.
         if (len < this.dimension)
         {
            throw ErrorWrapper.wrap(new OptimizationException("Incorrect optimization parameters."));
         }
         this.points[i] = new double[len];
         for (int j = 0; j < len; j++)
         {
            this.points[i][j] = data[i][j];
         }
      }
      this.iteration = 0;
      copyColumn(this.iteration);
   }

   public double[] step(double delta, double[] candidate)
      throws Exception
   {
      if ((candidate != null) && (candidate.length == this.current.length))
      {
         this.current = candidate;
      }
      if (this.tracker.distance(this.current, delta) < this.dimension)
      {
         copyColumn(++this.iteration);
         return this.current;
      }
      if (this.velocity == null)
      {
         this.velocity = new double[this.current.length];
      }
      if (this.gradient == null)
      {
         this.gradient = new double[this.current.length];
      }
      this.gradient = numericGradient(this.tracker, this.current, 0.1D, this.gradient, 0.1D);
      this.velocity = combine(0.8D, this.velocity, 0.5D, this.gradient);
      // combine(1, current, -1, velocity) equals current + velocity; with gradient 0.1*previous +
      // 0.9*new, velocity becomes 0.8*velocity - 0.5*gradient.
      this.current = combine(1.0D, this.current, -1.0D, this.velocity);
      return this.current;
   }
}
