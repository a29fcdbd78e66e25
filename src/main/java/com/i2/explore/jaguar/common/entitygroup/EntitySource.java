package com.i2.explore.jaguar.common.entitygroup;

/**
 * Where the data of a member of an {@link EntityGroup} comes from.
 * The kinds of source are the subclasses.
 */
public abstract class EntitySource
{
}
