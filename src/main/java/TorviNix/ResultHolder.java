/*
 * Holds one search result for readers through ResultSource: a status, a value list, values grouped
 * by ResultKey and a property table. Setters store the given objects themselves and getters return
 * them. Only setStatus filters what it stores.
 */
package TorviNix;

import java.util.Hashtable;
import java.util.List;

public class ResultHolder implements ResultSource {

  private SearchStatus status;
  private List<Object> values;
  private Hashtable<ResultKey,List<Object>> valuesByKey;
  private Hashtable<Object, Object> properties;
  
  public ResultHolder(SearchStatus status) {
    // The starting status is stored as given, without the filtering that setStatus applies.
    this.status = status;
  }

  public void setStatus(SearchStatus status) {
    // Status only gets worse. Partial is ignored once the status is None, and Complete is
    // ignored from None or Partial. Any other status, including None, is always stored.
    if (status == SearchStatus.Partial) {
      if (this.status == SearchStatus.None) {
        return;
      }
    } else if (status == SearchStatus.Complete) {
      if (this.status == SearchStatus.None || this.status == SearchStatus.Partial) {
        return;
      }
    }
    // Example: from Partial, setStatus(Complete) leaves Partial; setStatus(None) then stores None,
    // and a later Partial is ignored.
    this.status = status;
  }

  public void setValues(List<Object> values) {
    this.values = values;
  }

  public void setValuesByKey(Hashtable<ResultKey,List<Object>> valuesByKey) {
    this.valuesByKey = valuesByKey;
  }

  public void setProperties(Hashtable<Object, Object> properties) {
    this.properties = properties;
  }

  @Override
  public SearchStatus getStatus() {
    return this.status;
  }

  @Override
  public List<Object> getValues() {
    return this.values;
  }

  @Override
  public Hashtable<ResultKey,List<Object>> getValuesByKey() {
    return this.valuesByKey;
  }

  @Override
  public Hashtable<Object, Object> getProperties() {
    return this.properties;
  }
  
}
