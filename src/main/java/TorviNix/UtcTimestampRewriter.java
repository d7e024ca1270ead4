package TorviNix;

final class UtcTimestampRewriter implements Rewriter
{
  @Override
  public EntityArray rewrite(Assignment node) throws Exception
  {
    if (!StringUtil.equalsIgnoreCase("UTC_TIMESTAMP", node.getName()))
      return node;
    FunctionCall f1 = (FunctionCall)node;
    if (!node.hasAlias()) return new FunctionCall("SYSUTCDATETIME", f1.getArgs());
    return new FunctionCall("SYSUTCDATETIME", f1.getAlias(), f1.getArgs());
  }

  @Override
  public boolean matches(Assignment node)
  {
    if (!(node instanceof FunctionCall)) return false;
    FunctionCall f1 = (FunctionCall)node;
    return (StringUtil.equalsIgnoreCase("UTC_TIMESTAMP", f1.getName())) && (0 == f1.getArgs().size());
  }
}
