/*
 * Rewrites a no-argument UTC_TIMESTAMP call, matched in any letter case, into SYSUTCDATETIME with
 * the same arguments and alias.
 */
package TorviNix;

final class UtcTimestampRewriter implements Rewriter
{
  @Override
  public EntityArray rewrite(Assignment node) throws Exception
  {
    if (!StringUtil.equalsIgnoreCase("UTC_TIMESTAMP", node.getName()))
      return node;
    // Callers must run matches first, because rewrite checks only the name before casting.
    FunctionCall call = (FunctionCall)node;
    if (!node.hasAlias()) return new FunctionCall("SYSUTCDATETIME", call.getArgs());
    return new FunctionCall("SYSUTCDATETIME", call.getAlias(), call.getArgs());
  }

  @Override
  public boolean matches(Assignment node)
  {
    if (!(node instanceof FunctionCall)) return false;
    FunctionCall call = (FunctionCall)node;
    return (StringUtil.equalsIgnoreCase("UTC_TIMESTAMP", call.getName())) && (0 == call.getArgs().size());
  }
}
