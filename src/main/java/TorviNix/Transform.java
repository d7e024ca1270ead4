/*
 * Single-method contract turning a ResolverContext into a Result.
 */
package TorviNix;

public interface Transform
{
   public Result apply(ResolverContext context)
      throws Exception;
}
