/*
 * Contract for a node that rewrites its children, combines terms, binds and validates against
 * shared bindings and values tables, and evaluates into an EvalResult from a start row; reset,
 * setLimit and isEnabled control it.
 */
package TorviNix;

import java.util.Hashtable;
import java.util.List;

interface PlanNode extends Node
{
  public List<Node> rewriteChildren(List<Node> children);

  public Combined combine(Term parent, Term query, int clauseType) throws Exception;

  public String getName();

  public String getDescription();

  public boolean isValid(Hashtable<String, Parameter> bindings, Hashtable<String, Pair<Key, Term>> values);

  public void bind(Term parent, int clauseType, Hashtable<String, Parameter> bindings, Hashtable<String, Pair<Key, Term>> values) throws Exception;

  public EvalResult evaluate(ResolverOptions options, int startRow, Hashtable<String, Parameter> bindings, Hashtable<String, Pair<Key, Term>> values) throws Exception;

  public void reset();

  public void setLimit(int limit);

  public boolean isEnabled();
}
