package TorviNix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

// Translates a parsed SQL statement into an LDAP attribute list, an LDAP filter and insert operands.
public class LdapQueryBuilder 
{
	public class Operand
	{
		public String value = "";
		public OperandType type = OperandType.UNKNOWN;

		// Used for some comparisons
		public ColumnMeta column = null;
	}

	public enum OperandType
	{
		STRING,
		NUMBER, 
		BOOLEAN,
		FORMULA, // means something that we know we can't handle
		COLUMN,
		PSEUDOCOLUMN,
		NULL, // need to know if something is a NULL literal
		UNKNOWN // anything else we don't know
	}

	private SqlStatement statement;
	private CommandType command;
	private TableMeta table; // overall table schema for the container
	private String columns = "";// required fields
	private String filter = "";// search criteria
	private String delimiter;
	private boolean needsPostFilter = false;
	private PropertyBag properties = null;
	private boolean simpleSelect;

	public LdapQueryBuilder(SqlStatement statement, TableMeta table, CommandType command, String delimiter, PropertyBag properties)
	{
		this.statement = statement;
		this.command = command;
		this.table = table;
		this.simpleSelect = false;
		this.delimiter = delimiter;
		this.properties = properties;
	}

	public String getColumns()
	{
		return this.columns;
	}

	public String getFilter()
	{
		return this.filter;
	}

	public boolean getNeedsPostFilter()
	{
		return this.needsPostFilter;
	}
	
	public boolean getSimpleSelect()
	{
		return this.simpleSelect;
	}
	

	/**
	 * Builds the attribute list and the LDAP filter for a SELECT statement.
	 */
	public void buildFilter(boolean firstAttemptWithAdvanced) throws LdapException
	{
		boolean postFilter;

		StringBuilder filterBldr = new StringBuilder();

		if (this.command.equals(CommandType.SELECT))
		{
			this.columns = this.buildColumnList((SelectList)this.statement);
			simpleSelect = true;

			if (this.statement != null && this.statement.getCondition() != null)
			{
				postFilter = appendCondition(this.statement.getCondition(), firstAttemptWithAdvanced, filterBldr);
				this.needsPostFilter = this.needsPostFilter || postFilter;
			}

			String baseObjectClass; // filter based on the "other" object class if specified, else use explicit type name
			if (!StringUtil.isEmpty(this.table.getTypeProperty(0, "other:objectClass")))
			{
				// objectClass always in slot 0
				baseObjectClass = this.table.getTypeProperty(0, "other:objectClass");
			}
			else
				baseObjectClass = this.table.getTypeName(0);

			if (!StringUtil.isEmpty(filterBldr.toString()) )
			{
				filterBldr.insert(0,  "(&(objectClass="+baseObjectClass+")");
				filterBldr.append(")");
			}
			else
			{
				filterBldr.append("(objectClass=");
				filterBldr.append(baseObjectClass);
				filterBldr.append(")");
			}
			this.filter = filterBldr.toString();
		}			
	}

	// Builds one operand per assignment of the statement
	public List<Operand> describeColumns() throws LdapException
	{
		Operand anOperand;

		ArrayList<Operand> operandColumns = new ArrayList<Operand>();

		for (Assignment anAssignment : this.statement.getAssignments()) {
			anOperand = this.literalOperand((ValueExpression)anAssignment.getValue());
			anOperand.column = table.getColumn(anAssignment.getColumnName());
			operandColumns.add(anOperand);
		}

		return (operandColumns);
	}

    public List<Operand> prepareInsert(PropertyBag props) throws LdapException
    {
        String baseDn = "";
        String rdn = "";
        String dn = "";
        String objectClass = "";
        
        List<Operand> operandColumns = new ArrayList<Operand>();
        
        for (Assignment anAssignment : this.statement.getAssignments()) {
            Operand anOperand = this.literalOperand((ValueExpression)anAssignment.getValue());
            anOperand.column = table.getColumn(anAssignment.getColumnName());
            
            if (StringUtil.isEmpty(anOperand.value) || anOperand.type == OperandType.NULL)
                continue;
            
            operandColumns.add(anOperand);
            
            if (StringUtil.isSame(anOperand.column.getName(), "RDN")) {
                rdn = anOperand.value;
            }
            else if (StringUtil.isSame(anOperand.column.getName(), "BASEDN")) {
                baseDn = anOperand.value;
            }
            else if (StringUtil.isSame(anOperand.column.getName(), "DN")) {
                dn = anOperand.value;
            }
            else if (StringUtil.isSame(anOperand.column.getName(), "ObjectClass") || StringUtil.matchesText(anOperand.column.getName(), "ObjectClass", true)) {
                objectClass = anOperand.value;
            }
        }
        
        if (StringUtil.isEmpty(rdn)) {
            throw LdapMessages.unsupportedException("When performing an INSERT, a relative distinguished name (RDN) must be specified.");
        }
        
        if (StringUtil.isEmpty(objectClass)) {
            throw LdapMessages.unsupportedException("When performing an INSERT, an ObjectClass must be specified.");
        }

        if (StringUtil.isEmpty(baseDn)) {
            props.setProperty("dn", rdn + "," + props.getProperty("DN"));
        }
        else {
            props.setProperty("dn", rdn + "," + baseDn);
        }
        
        return (operandColumns);
    }
    
	private String buildColumnList(SelectList SelectList) throws LdapException
	{
		ColumnMeta aColumn;
		String columnName;
		StringBuilder columnList = new StringBuilder();

		for (SelectItem anItem : SelectList.getItems()) {

			if (anItem.getExpression() instanceof ColumnRef) {
				ColumnRef aColRef = (ColumnRef)anItem.getExpression();

				try
				{
					aColumn = this.table.getColumn(aColRef.getName());

				}
				catch (LdapException e)
				{
					continue;
				}

				// skip columns the table doesn't know
				if (aColumn == null)
				{
					continue;
				}
					
				columnName = aColumn.getName();
				
				if (columnName.equalsIgnoreCase("id") || columnName.equalsIgnoreCase("rdn"))
				{
					columnName = "dn";
				}

				if (columnList.length() > 0) {
					columnList.append(" ");
				}

				if (anItem.getSortOrder() == SortOrder.Desc) {
					columnList.append("-");
				}

				columnList.append(columnName);
			}
		}

		return columnList.toString();
	}

	/**
	 * Appends the LDAP filter for a condition to the StringBuilder. Recursive.
	 *
	 * @param condition parse tree
	 * @param filterBuilder receives the filter of this condition
	 * @return true if the condition must be checked by a post-filter
	 * @throws LdapException
	 */
	private Boolean appendCondition(EntityArray condition, boolean firstAttemptWithAdvanced, StringBuilder filterBuilder) throws LdapException
	{
		Boolean postFilter = false;

		if (condition instanceof CompoundExpression)
		{
			CompoundExpression compoundExpn = (CompoundExpression) condition;
			LogicalOp logicalOp = compoundExpn.getOperator();
			StringBuilder subFilter; // do NOT want to share the parent Builder as it will get parens with every recurrence
			Boolean leftSubExpr;
			Boolean rightSubExpr;

			subFilter = new StringBuilder();
			if (logicalOp == LogicalOp.Or)
			{
				subFilter.append("(|");
			}
			else if (logicalOp == LogicalOp.And)
			{
				subFilter.append("(&");
			}

			leftSubExpr = appendCondition(compoundExpn.getLeft(), firstAttemptWithAdvanced, subFilter);
			rightSubExpr = appendCondition(compoundExpn.getRight(), firstAttemptWithAdvanced, subFilter);
			this.needsPostFilter = this.needsPostFilter || leftSubExpr || rightSubExpr;
			// an OR with a side the directory cannot filter is left whole to the post-filter
			postFilter = logicalOp == LogicalOp.Or && (leftSubExpr || rightSubExpr);

			if (!leftSubExpr && !rightSubExpr || logicalOp == LogicalOp.And)
			{
				if (rightSubExpr)
					// no right side filter, so remove the operator prefix
					subFilter.replace(0, 2, "");
				else
					subFilter.append(")");

				filterBuilder.append(subFilter);
			}
		}
		else
		{
			String operator;
			Operand leftOperand = new Operand();
			Operand rightOperand = new Operand();
			Boolean invertOperator = false;
			String columnName = "";
			int sqlType = -99;
			String ldapType = "";
			boolean searchable = false;

			if (condition instanceof NotExpression)
			{
				if (firstAttemptWithAdvanced)
				{
					// pull the condition out of the NOT leaf; a part of it left to the post-filter leaves it all there
					StringBuilder subFilter = new StringBuilder();
					subFilter.append("(!");
					boolean outer = this.needsPostFilter;
					this.needsPostFilter = false;
					postFilter = appendCondition((InnerExpression)((NotExpression) condition).getOperand(), firstAttemptWithAdvanced, subFilter) || this.needsPostFilter;
					this.needsPostFilter = outer;
					subFilter.append(")");
					if (!postFilter)
					{
						filterBuilder.append(subFilter);
					}
				}
				else
				{
					throw LdapMessages.invalidValueException("The NOT operator is not supported when SupportEnhancedSql=false.");
				}
			}
			else if (condition instanceof Comparison)
			{
				Comparison comparison = (Comparison) condition;
				try
				{
					// simple conditions only (column compared with constant); put the constant value on the right side always
					if (comparison.getLeft() instanceof ColumnRef && comparison.getRight() instanceof ValueExpression)
					{
						rightOperand = this.toOperand(comparison.getRight());
						leftOperand = this.toOperand(comparison.getLeft());
					}
					else if (comparison.getRight() instanceof ColumnRef && comparison.getLeft() instanceof ValueExpression)
					{
						invertOperator = true;
						rightOperand = this.toOperand(comparison.getLeft());
						leftOperand = this.toOperand(comparison.getRight());
					}
					else
					{
						// need to just return the column and then post filter
						if (firstAttemptWithAdvanced)
							postFilter = true;
						else
							throw LdapMessages.invalidValueException("You cannot use complex filters when SupportEnhancedSql=false.");

					}
				}
				catch (LdapException e)
				{
					throw e;
				}


				operator = this.toOperator(comparison, invertOperator, firstAttemptWithAdvanced);
				if (operator.equals("skipcriteria"))
				{
					// return the column only, for client-side filtering
					if (firstAttemptWithAdvanced)
						postFilter = true;
					else
						throw LdapMessages.invalidValueException("You can only use =, !=, >=, <= and LIKE when SupportEnhancedSql=false.");

				}

				// the column metadata decides whether and how the attribute can be filtered
				if (leftOperand.column != null)
				{
					columnName = leftOperand.column.getName();
					sqlType = leftOperand.column.getSqlType();
					ldapType = StringUtil.defaultIfEmpty(leftOperand.column.getProperty("other:ldaptype"),  "");
					searchable = StringUtil.toBoolean(leftOperand.column.getProperty("other:filterable"), true) ||
							"BASE64".equals(leftOperand.column.getProperty("other:encoding"));
					if (!searchable)
					{
						if (firstAttemptWithAdvanced)
							postFilter = true;
						else
							throw LdapMessages.invalidValueException("You cannot filter by constructed or binary attributes when SupportEnhancedSql=false.");
					}
					if (columnName.equalsIgnoreCase("id") || columnName.equalsIgnoreCase("dn"))
					{
						if (!operator.equalsIgnoreCase("="))
						{
							this.simpleSelect = false;

							// only = and != are sent to the server for these
							if (!operator.equalsIgnoreCase("<>") && !operator.equalsIgnoreCase("!="))
							{
								if (firstAttemptWithAdvanced)
									postFilter = true;
								else
									throw LdapMessages.invalidValueException("Only = and != are allowed against Id and Dn when SupportEnhancedSQL=false.");
							}
						}
					}
				}

				if (!postFilter)
				{
					if (leftOperand.type != OperandType.COLUMN || leftOperand.value.equals("") || rightOperand.type == OperandType.UNKNOWN || rightOperand.type == OperandType.FORMULA)
					{
						// not going to build a criteria component then
						if (firstAttemptWithAdvanced)
							postFilter = true;
						else
							throw LdapMessages.invalidValueException("You cannot use blank or non-constant filters when SupportEnhancedSQL=false.");
					}
					else
					{
						String epValue = escapeValue(rightOperand, operator);

						if (searchable && sqlType == Types.TIMESTAMP)
						{
							// value is in regular timestamp format, converted to the attribute's format
							if (ldapType.equals("INTEGER"))
							{
								epValue = DateTimeValue.parse(epValue).format("file");
							}
							else if (ldapType.equals("Generalized Time"))
							{
								epValue = DateTimeValue.parse(epValue).format("yyyyMMddHHmmss.fZ");
							}
						}

						// If the right operand is an empty string, just skip it.
						if (StringUtil.isEmpty(epValue))
						{
							return false;	
						}

						String DataFormat = StringUtil.defaultIfEmpty(table.getColumnProperty(columnName, "other:dataFormat"), "delimitedData");
						String DNAttributeFilter = StringUtil.defaultIfEmpty(properties.getProperty("DNAttributeFilter"),  "distinguishedName");

						if (this.hasAttribute(columnName))
						{
							// Column exists, append it to the criteria.							
							columnName = stripSuffix(columnName);
							
							if (columnName.equalsIgnoreCase("dn"))			
							{
								columnName = DNAttributeFilter;
							}
							else if (columnName.equalsIgnoreCase("id"))
							{
								// keep only the part after the first |
								int aliasPos = epValue.indexOf('|');
								if (aliasPos != -1)
								{
									epValue = epValue.substring(aliasPos+1);
								}
								columnName = DNAttributeFilter;
							}
							else if ( columnName.equalsIgnoreCase("rdn") || columnName.equalsIgnoreCase("basedn"))
							{
								// Just add these as post-filters.
								if (firstAttemptWithAdvanced)
									postFilter = true;
								else
									throw LdapMessages.invalidValueException("You cannot filter against BaseDN or RDN when SupportEnhancedSQL=false.");
							}

							// If the entry has a delimitedData format, the value is split into
							// multiple criteria that are combined with &
							StringBuilder criteria = new StringBuilder();
							if (firstAttemptWithAdvanced && StringUtil.isSame(DataFormat, "delimitedData"))
							{
								if (epValue.contains(this.delimiter)) 
								{
									String[] delimitedEpValues = StringUtil.split(epValue, true, this.delimiter);
									// the values' criteria are ANDed in a group of their own
									StringBuilder allCriteria = new StringBuilder();
									for (int i = 0; i < delimitedEpValues.length; i++)
									{
										if (!delimitedEpValues[i].equals("%"))
										{
											if (LdapQueryBuilder.appendLeafFilter(criteria, ldapType, columnName, operator, delimitedEpValues[i], firstAttemptWithAdvanced))
											{
												allCriteria.append(criteria.toString());
											}
											criteria.setLength(0);
										}
									}
									filterBuilder.append(allCriteria.indexOf(")(") > 0 ? "(&" + allCriteria + ")" : allCriteria.toString());
									return false;
								}
								else if (operator.equals("LIKE") && epValue.length() >= 3 && epValue.substring(1, epValue.length()-1).contains("*"))
								{
									// an embedded wildcard is left to the post-filter
									postFilter = true;
								}
							}

							if (!postFilter && LdapQueryBuilder.appendLeafFilter(criteria, ldapType, columnName, operator, epValue, firstAttemptWithAdvanced))
							{
								filterBuilder.append(criteria);
							}
							else
								postFilter = true;
						}
					}
				}
			}
		}

		return postFilter;
	}
	
	private static boolean appendLeafFilter(StringBuilder targetBuilder, String ldapType, String columnName, String operator, String epValue, boolean firstAttemptWithAdvanced) throws LdapException
	{
		boolean result = false;

		switch (ldapType.replace(" ", "").toLowerCase())
		{
			case "aciitem":
			case "audio":
			case "binary":
			case "certificate":
			case "certificatelist":
			case "certificatepair":
			case "fax":
			case "jpeg":
			case "supportedalgorithm":
				if (firstAttemptWithAdvanced)
					result = false;
				else
					throw LdapMessages.invalidValueException("The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.", operator, columnName, ldapType);
				break;
			default:
				targetBuilder.append("(");
				if (operator.equalsIgnoreCase("="))
				{
					targetBuilder.append(columnName);
					targetBuilder.append("="); targetBuilder.append(epValue);
				}
				else if (operator.equalsIgnoreCase("<>") || operator.equalsIgnoreCase("!="))
				{
					targetBuilder.append("!(");
					targetBuilder.append(columnName);
					targetBuilder.append("="); targetBuilder.append(epValue);
					targetBuilder.append(")");
				}
				else if (operator.equalsIgnoreCase("<="))
				{
					switch ( ldapType.replace(" ", "").toLowerCase())
					{
						case "":
						case "ia5string":
						case "directorystring":
						case "printablestring":
						case "enumeration":
						case "boolean":
						case "generalizedtime":
						case "utctime":
						case "integer":
							targetBuilder.append(columnName);
							targetBuilder.append("<="); targetBuilder.append(epValue);
							break;
						default:
							if (firstAttemptWithAdvanced)
								return false; // build without this criteria and post-filter
							else
								throw LdapMessages.invalidValueException("The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.", operator, columnName, ldapType);
					}
				}
				else if (operator.equalsIgnoreCase(">="))
				{
					switch ( ldapType.replace(" ", "").toLowerCase())
					{
						case "":
						case "ia5string":
						case "directorystring":
						case "printablestring":
						case "enumeration":
						case "boolean":
						case "generalizedtime":
						case "utctime":
						case "integer":
							targetBuilder.append(columnName);
							targetBuilder.append(">="); targetBuilder.append(epValue);
							break;
						default:
							if (firstAttemptWithAdvanced)
								return false; // build without this criteria and post-filter
							else
								throw LdapMessages.invalidValueException("The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.", operator, columnName, ldapType);
					}
				}
				else if (operator.equalsIgnoreCase("LIKE"))
				{
					switch ( ldapType.replace(" ", "").toLowerCase())
					{
						case "":
						case "ia5string":
						case "directorystring":
						case "printablestring":
							targetBuilder.append(columnName); 
							targetBuilder.append("="); targetBuilder.append(epValue);
							break;
						default:
							if (firstAttemptWithAdvanced)
								return false; // build without this criteria and post-filter
							else
								throw LdapMessages.invalidValueException("The operator {0} is not supported for the attribute {1} (type: [{2}]) when SupportEnhancedSQL is False.", operator, columnName, ldapType);
					}
				}
				else
				{
					if (firstAttemptWithAdvanced)
						return false; // build without this criteria and post-filter
					else
						throw LdapMessages.invalidValueException("The operator {0} is not supported when SupportEnhancedSQL=false", operator);
				}
				targetBuilder.append(")");
				result = true;
		}

		return result;		
	}

	private static String escapeValue(Operand operand, String operator)
	{
		String result = operand.value;

		result = StringUtil.replace(result, "\\", "\\5c");
		result = StringUtil.replace(result, "*", "\\2a");
		result = StringUtil.replace(result, "(", "\\28");
		result = StringUtil.replace(result, ")", "\\29");
		result = StringUtil.replace(result, "\u0000", "\\00");

		if (operator.equals("LIKE"))
		{

			result = StringUtil.replace(result, "%", "*");
			result = StringUtil.replace(result, "_", "*");
			result = StringUtil.replace(result, "**", "*");

		}

		return result;
	}

	private boolean hasAttribute(String columnName) throws LdapException
	{
		for (int index = 0; index < table.getColumnCount(); index++)
		{
			if (table.getColumnName(index).equalsIgnoreCase(columnName))
			{
				return true;
			}
		}
		return false;
	}

	private static String stripSuffix(String columnName)
	{
		String suffix;
		String value = columnName;

		// Remove a numeric suffix after the last underscore
		if (value.contains("_"))
		{
			suffix = value.substring(value.lastIndexOf("_") + 1);

			if (StringUtil.isNumeric(suffix))
			{
				value = value.substring(0, value.lastIndexOf("_"));
			}
		}
		return value;
	}

	/**
	 * Inverts an operator; really just reverses the inequality.
	 */
	private String invertOperator(String operator)
	{
		if (operator.equals(">=")) return "<=";
		else if (operator.equals("<=")) return ">=";
		else return operator;
	}

	private String toOperator(Comparison operator, Boolean invertOperator, boolean firstAttemptWithAdvanced)
	{
		String result = "";
		if (operator.getOperator() == ComparisonOperator.EQUAL)
		{
			result = "=";
		}
		else if (operator.getOperator() == ComparisonOperator.NOT_EQUAL)
		{
			result = "!=";
		}
		else if (operator.getOperator() == ComparisonOperator.BIGGER_EQUAL || (firstAttemptWithAdvanced && operator.getOperator() == ComparisonOperator.BIGGER))
		{
			result = ">=";
		}
		else if (operator.getOperator() == ComparisonOperator.SMALLER_EQUAL || (firstAttemptWithAdvanced && operator.getOperator() == ComparisonOperator.SMALLER))
		{
			result = "<=";
		}
		else if (operator.getOperator() == ComparisonOperator.LIKE)
		{
			result = "LIKE";
		}
		else
			result = "skipcriteria";

		if (invertOperator)
			result = invertOperator(result);

		return result;
	}

	private Operand toOperand(EntityArray expression) throws LdapException
	{
		Operand tOperand = new Operand();
		if (expression instanceof ColumnRef)
		{
			tOperand = this.columnOperand((ColumnRef) expression);

		}
		else if (expression instanceof ValueExpression)
		{
			tOperand = this.literalOperand((ValueExpression) expression);
		}

		return tOperand;
	}

	private Operand columnOperand(ColumnRef columnRef) throws LdapException
	{
		Operand anOperand = new Operand();
		anOperand.type = OperandType.COLUMN;
		ColumnMeta column = findColumn(columnRef.getName());
		anOperand.column = column;
		anOperand.value = column.getName();
		return anOperand;
	}

	private Operand literalOperand(ValueExpression literal)
	{
		Operand anOperand = new Operand();
		ValueData valueData = literal.getData();
		if (valueData.getType() == ValueType.STRING)
		{
			anOperand.type = OperandType.STRING;
		}
		else if (valueData.getType() == ValueType.NUMBER)
		{
			anOperand.type = OperandType.NUMBER;
		}
		else if (valueData.getType() == ValueType.BOOLEAN)
		{
			anOperand.type = OperandType.BOOLEAN;
		}

		anOperand.value = valueData.asString(null);

		if (valueData.getType() == ValueType.NULL)
		{
			anOperand.type = OperandType.NULL;
			anOperand.value = null;
		}

		return anOperand;
	}

	private ColumnMeta findColumn(String name) throws LdapException
	{
		ColumnMeta tableColumn = null;

		try {

			if ((table == null) || table.isEmpty())
			{
				// No table to look the column up in.
				return tableColumn;
			}
			tableColumn = table.getColumn(name);

		} catch (Exception e) {
			throw LdapMessages.invalidValueException("Unrecognized column [{0}] in query for table [{1}].", name, this.table.getTypeName(0));
		}

		return tableColumn;
	}
}
