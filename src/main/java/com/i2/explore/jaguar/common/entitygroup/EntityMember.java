package com.i2.explore.jaguar.common.entitygroup;

/**
 * A member of an entity group, with its source and the members it depends on.
 */
public class EntityMember
{

	/**
	 * Constructor with dependency list
	 */
	public EntityMember(EntityMemberId id, EntitySource source, EntityMemberId[] depends)
	{
		init(id, source, depends);
	}

	/**
	 * Constructor with single dependency
	 */
	public EntityMember(EntityMemberId id, EntitySource source, EntityMemberId depend)
	{
		// A single dependency is wrapped in a one-element array. A null argument gives an array
		// holding one null, which toString prints as "null".
		EntityMemberId[] depends = new EntityMemberId[1];
		depends[0] = depend;
		init(id, source, depends);
	}

	/**
	 * Constructor with no dependency
	 */
	public EntityMember(EntityMemberId id, EntitySource source)
	{
		// No dependencies gives an empty array rather than null, so toString lists no entries
		// instead of printing "(null)".
		EntityMemberId[] depends = new EntityMemberId[0];
		init(id, source, depends);
	}

	private void init(EntityMemberId id, EntitySource source, EntityMemberId[] depends)
	{
		_id = id;
		_source = source;
		_depends = depends;
	}

	/**
	 * Return this object as a formatted String 
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("");
		buf.append(new StringBuffer().append("{ _id = ").append(_id).append("\n").toString());
		buf.append(new StringBuffer().append("  _source = ").append(_source).append("\n").toString());
		buf.append("  _depends = ");
		// _depends is null only when null was passed to the first constructor or the public field
		// was set directly.
		if (_depends != null)
		{
			for (int i = 0; i < _depends.length; i++)
			{
				buf.append(new StringBuffer().append("  [").append(i).append("] ").append(_depends[i]).append("\n").toString());
			}
		}
		else
		{
			buf.append("(null)\n");
		}
		buf.append("}\n");
		return buf.toString();
	}

	public EntityMemberId _id = null;
	public EntitySource _source = null;
	public EntityMemberId[] _depends = null;
} // end class
