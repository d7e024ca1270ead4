/*
 * Keeps one condition per column, ordered by the resolver options' key comparator, plus a
 * per-column connector recording whether that column joins by AND, OR or a mix. combineAnd and
 * combineOr merge two maps column by column through each condition's mergeAnd or mergeOr, and
 * evaluateAll evaluates every condition; all three build a new map of only the non-null results
 * and return null when none survive. removeUnresolved instead prunes this map in place, and
 * getConnector folds the per-column connectors into one for the whole map.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Represents a list of conditions per linked column set
 */
@SuppressWarnings("serial")
class ConditionMap extends TreeMap<ColumnRef, Condition> {
	private final ResolverOptions context;
	/**
	 * Parallel to the map's entries and filled only through putWithConnector, so an entry added by
	 * any other route reads as AND.
	 */
	private final Hashtable<ColumnRef, Connector> connectors;
	public ConditionMap(ColumnRef column, Condition condition, ResolverOptions context) {
		this(column, condition, context, Connector.AND);
	}
	public ConditionMap(ColumnRef column, Condition condition, ResolverOptions context, Connector connector) {
		// The comparator decides which column refs count as the same key in every lookup below,
		// including containsKey on the other map.
		super(context.getKeyComparator());
		this.context = context;
		this.connectors = new Hashtable<ColumnRef, Connector>();
		putWithConnector(column, condition, connector);
	}
	public Connector getConnector() {
		// NULL marks that no column has been seen yet; e.g. connectors AND, AND give AND,
		// connectors AND, OR give MIXED, and an empty map gives AND.
		Connector lastType = Connector.NULL;
		Iterator<ColumnRef> columns = keySet().iterator();
		while (columns.hasNext()) {
			ColumnRef column = columns.next();
			Connector currentType = getConnectorFor(column);			
			if(currentType == Connector.MIXED)
				return Connector.MIXED;
			if(lastType == Connector.NULL)
				lastType = currentType;
			else if(lastType != currentType)
				return Connector.MIXED;
		}
		if(lastType == Connector.NULL)
			lastType = Connector.AND;
		return lastType;
	}
	private Connector getConnectorFor(ColumnRef key) {
		return getConnectorOrDefault(key, Connector.AND);
	}
	private Connector getConnectorOrDefault(ColumnRef key, Connector defaultConnector) {
		return connectors.containsKey(key) ? connectors.get(key) : defaultConnector;
	}
	private void putWithConnector(ColumnRef column, Condition condition, Connector connector) {
		super.put(column, condition);
		connectors.put(column, connector);
	}
	/**
	 * NULL is neutral and differing connectors give MIXED: NULL with OR is OR, AND with AND is
	 * AND, AND with OR is MIXED.
	 */
	private Connector mergeConnectors(Connector left, Connector right) {
		if(left == Connector.NULL)
			return right;
		if(right == Connector.NULL)
			return left;
		return left == right ? left : Connector.MIXED;
	}
	public ConditionMap combineAnd(ConditionMap other, OptimizationMode mode, EvalContext context) throws Exception {
		// The parameter context is the evaluation context; this.context, the resolver options, is
		// what merges receive and what new maps are built with.
		Assertions.require(mode == OptimizationMode.ValuePropagation || mode ==OptimizationMode. Optimized);
		ConditionMap results = null;
		Iterator<ColumnRef> columns = keySet().iterator();
		while (columns.hasNext()) {
			ColumnRef column = columns.next();
			Condition left = get(column);
			// A column absent from other is still merged, against null, so mergeAnd alone decides
			// whether it survives.
			Condition right = other == null || !other.containsKey(column) ? null : other.get(column);
			left = left.mergeAnd(right, mode, context, this.context);
			if(left != null) {
				Connector connector;
				if (other == null) {
					connector = getConnectorFor(column);
				} else {
					Connector leftConnector = getConnectorFor(column);
					// Defaulting to the left connector leaves it unchanged when other holds no
					// connector for the column.
					Connector rightConnector = other.getConnectorOrDefault(column, leftConnector);
					connector = mergeConnectors(leftConnector, rightConnector);
				}
				if(results == null)
					results = new ConditionMap(column, left, this.context, connector);
				else
					results.putWithConnector(column, left, connector);
			}
		}
		if(other != null) {
			columns = other.keySet().iterator();
			while (columns.hasNext()) {
				ColumnRef column = columns.next();
				if(containsKey(column)) // since it processed in the first pass
					continue;
				Condition right = other.get(column);				
				right = right.mergeAnd(null, mode, context, this.context);
				if(right != null) {
					Connector connector = other.getConnectorFor(column);
					if(results == null)
						results = new ConditionMap(column, right, this.context, connector);
					else
						results.putWithConnector(column, right, connector);
				}
			}
		}
		return results;
	}
	public ConditionMap combineOr(ConditionMap other, OptimizationMode mode, EvalContext evalContext) throws Exception {
		Assertions.require(mode == OptimizationMode.ValuePropagation || mode ==OptimizationMode. Optimized);
		ConditionMap results = null;
		Iterator<ColumnRef> columns = keySet().iterator();
		while (columns.hasNext()) {
			ColumnRef column = columns.next();
			Condition left = get(column);
			Condition right = other == null || !other.containsKey(column) ? null : other.get(column);
			left = left.mergeOr(right, mode, evalContext, this.context);
			if(left != null) {
				Connector connector;
				// A column on one side only gets OR folded into its connector, so AND becomes
				// MIXED and OR stays OR; a column on both sides gets AND folded into the merge of
				// both, so AND with AND stays AND while OR with OR becomes MIXED.
				if(other == null || !other.containsKey(column)) {
					connector = mergeConnectors(Connector.OR, getConnectorFor(column));
				} else {
					Connector leftConnector = getConnectorFor(column);
					Connector rightConnector = other.getConnectorFor(column);
					connector = mergeConnectors(Connector.AND, mergeConnectors(leftConnector, rightConnector));
				}
				if(results == null)
					results = new ConditionMap(column, left, this.context, connector);
				else
					results.putWithConnector(column, left, connector);
			}
		}
		if(other != null) {
			columns = other.keySet().iterator();
			while (columns.hasNext()) {
				ColumnRef column = columns.next();
				if(containsKey(column)) // since it processed in the first pass
					continue;
				Condition right = other.get(column);
				Connector connector = mergeConnectors(Connector.OR,other.getConnectorFor(column));
				right = right.mergeOr(null, mode, evalContext, this.context);
				if(right != null) {
					if(results == null)
						results = new ConditionMap(column, right, this.context, connector);
					else
						results.putWithConnector(column, right, connector);
				}
			}
		}
		return results;
	}
	public ConditionMap evaluateAll(OptimizationMode mode, EvalContext context) throws Exception {
		ConditionMap results = null;
		Iterator<ColumnRef> columns = keySet().iterator();
		while (columns.hasNext()) {
			ColumnRef column = columns.next();
			Condition condition = get(column);
			// A null result drops the column from the new map, which is null if every column
			// drops.
			condition = condition.evaluate(mode, context, this.context);
			if(condition != null) {
				Connector type = getConnectorFor(column);
				if(results == null)
					results = new ConditionMap(column, condition, this.context, type);
				else
					results.putWithConnector(column, condition, type);						
			}
		}
		return results;
	}
	/**
	 * Rewrites in place: the condition's own column and every predicate column whose entity
	 * matches the resolver context's entity get columnIndex; columns of other entities are left
	 * alone. Each condition iterates as PredicateList items.
	 */
	public void remapColumns(ResolverContext resolverContext, int columnIndex) throws Exception {
		Collection<Condition> linkedConditions = values();
		Iterator<Condition> itConditions = linkedConditions.iterator();
		while (itConditions.hasNext()) {
			Condition linkedCondition = itConditions.next();
			// remap the column
			ColumnRef column = linkedCondition.getColumn();					
			if(EntityUtils.sameEntity(column.getEntity(), resolverContext.getEntity()))
				column.setIndex(columnIndex);
			// remap the predicates columns
			Iterator itLinkedPredicateLists = linkedCondition.iterator();
			while(itLinkedPredicateLists.hasNext()) {
				PredicateList predicateList = (PredicateList) itLinkedPredicateLists.next();
				Iterator<Predicate> itPredicateList = predicateList.iterator();
				while (itPredicateList.hasNext()) {
					Predicate predicate  = itPredicateList.next();
					column = predicate.getColumn();
					if(EntityUtils.sameEntity(column.getEntity(), resolverContext.getEntity()))
						column.setIndex(columnIndex);
				}
			}
		}
	}
	public ConditionMap removeUnresolved(OptimizationMode mode) {
		List<ColumnRef> removedConditions = null;
		Iterator<ColumnRef> columns = keySet().iterator();
		while (columns.hasNext()) {
			ColumnRef column = columns.next();
			Condition columnCondition = this.get(column);
			// Conditions with no items are always kept; for the rest only whether optimize returns
			// null is used, and the optimized result is not stored.
			if (columnCondition.size() > 0) {
				Condition simplifiedCondition = columnCondition.optimize(mode);
				if(simplifiedCondition == null) {
					if (removedConditions == null) {
						removedConditions = new ArrayList<ColumnRef>();
					}
					removedConditions.add(column);
				}
			}				
		}
		// Returns this untouched when nothing was dropped, null when every entry was (3 of 3),
		// else this map with the dropped entries removed (1 dropped of 3 leaves 2).
		if(removedConditions == null) {
			return this;
		}
		if(removedConditions.size() == size()) {
			return null;
		} else {
			// Removal waits until iteration has finished, since removing from the map while
			// iterating its key set would fail that iterator.
			Iterator<ColumnRef> removeColumns = removedConditions.iterator();
			while(removeColumns.hasNext()) {
				ColumnRef column = removeColumns.next();
				remove(column);	
			}
			return this;
		}
	}
	/**
	 * NULL serves only as the "none yet" value while folding; getConnector never returns it.
	 */
	public enum Connector {
		AND, OR, MIXED, NULL;
	}
	public ResolverOptions getContext() {
		return context;
	}
}
