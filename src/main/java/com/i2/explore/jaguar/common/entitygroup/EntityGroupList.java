/*
 * Keeps a set of entity groups addressed by fixed indices from 1 to 18, which a subclass fills in
 * through pretor and getGroup, and loads their data in dependency order. Construction runs pretor,
 * then records the lowest and highest filled index, then gives each graph of mutually dependent
 * groups one shared lock object. Loading resolves the group order first. Then, for each group not
 * yet loaded, it resolves the member order and fills each member from its source: a database
 * query, derivation from other groups, entities copied from an outside creator, or initialisation
 * from data already in memory. A group with a load filter is loaded through temporary integer
 * primary-key finders, and only the entities the filter keeps are added once the group's own
 * finders are restored.
 */
package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.ObjectCaller;
import com.i2.explore.jaguar.common.core.Orderable;
import com.i2.explore.jaguar.common.core.OrderedSetupList;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.ServerLogPrintWriter;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntitySingleIdValue;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.tool.PrettyPrint;
import com.i2.explore.jaguar.common.tool.Timer;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Subclasses supply the groups; getGroup is called many times for the same index during
 * construction and loading, so it should keep returning the same group for an index.
 */
public abstract class EntityGroupList
{
	protected EntityGroupList( Object pretorArgs )
	throws XDException
	{
		// pretor must come first because the next two steps call getGroup. It runs inside the
		// superclass constructor, so a subclass's own field initializers have not yet run when it
		// executes.
		pretor( pretorArgs ) ;
		calcFirstAndLastGroup() ;
		createGroupLocks() ;
	}
	
	/**
	 * Called once, from the constructor, to build the groups that getGroup later returns.
	 */
	protected abstract void pretor( Object pretorArgs )
	throws XDException ;
	
	private void calcFirstAndLastGroup()
	{
		// Finds the lowest filled index. For example, with groups only at 1, 3 and 5, _firstGroup
		// becomes 1.
		for( int i = 1 ; i <= GCP_INFO ; i++ )
		{
			if( getGroup( i ) != null )
			{
				_firstGroup = i ;
				break ;
			}
		}
		// The second scan keeps the highest filled index, so the example above gives _lastGroup 5.
		// Gaps such as 2 and 4 stay null and are skipped by every later loop.
		_lastGroup = _firstGroup ;
		for( int i = _firstGroup ; i <= GCP_INFO ; i++ )
		{
			if( getGroup( i ) != null )
			{
				_lastGroup = i ;
			}
		}
	}
	
	// General access to the data groups.
	public abstract EntityGroup getGroup( int groupIdx ) ;
	
	public Enumeration getGroupEnum()
	{
		// The enumeration walks indices _firstGroup to _lastGroup and skips null slots.
		return new Enumeration()
		{
			int groupIdx = _firstGroup ;
			
			public boolean hasMoreElements()
			{
				// Because _lastGroup holds a non-null group, a true answer here means nextElement
				// will find a group before it passes _lastGroup.
				return groupIdx <= _lastGroup ;
			}
			public Object nextElement()
			{
				while( hasMoreElements() )
				{
					EntityGroup eg = getGroup( groupIdx++ ) ;
					if( eg != null )
					{
						return eg ;
					}
				}
				throw new NoSuchElementException() ;
			}
		};
	}
	
	public EntityGroup getTableInfoGroup() { return getGroup( TABLE_INFO ) ; }
	public EntityGroup getFormulaDataGroup() { return getGroup( FORMULA_DATA ) ; }
	public EntityGroup getUomInfoGroup() { return getGroup( UOM_INFO ) ; }
	public EntityGroup getUomConvGroup() { return getGroup( UOM_CONV ) ; }
	public EntityGroup getAttachCfGroup() { return getGroup( ATTACH_CF ) ; }
	public EntityGroup getEditCfGroup() { return getGroup( EDIT_CF ) ; }
	public EntityGroup getQueryCfGroup() { return getGroup( QUERY_CF ) ; }
	public EntityGroup getSessionCfGroup() { return getGroup( SESSION_CF ) ; }
	public EntityGroup getUomCfGroup() { return getGroup( UOM_CF ) ; }
	/**
	 * The group at TABLE_TREE must be an EntityAdjunct, or this cast throws ClassCastException.
	 */
	public EntityAdjunct getTableTree() { return (EntityAdjunct) getGroup( TABLE_TREE ) ; }
	public EntityGroup getPatternVarGroup() { return getGroup( PTRN_VARS ) ; }
	public EntityGroup getExcludeClassGroup() { return getGroup( EXCLUDE_CLASS ); }
       	public EntityGroup getReadPermissionInfo() { return getGroup( READ_PERMISSION ) ; }
	public EntityGroup getGroupToClassPermissionInfo() { return getGroup( GCP_INFO ) ; }
	public EntityGroup getUserGroupManageInfo() { return getGroup( PTP_INFO ) ; }
	public EntityGroup getLocaleGroupGroup() { return getGroup( LOCALE_GROUP ) ; }
	public EntityGroup getMetamodelColInfoGroup() { return getGroup( MM_COL_INFO ) ; }

	public EntityAdjunct getMetamodelLocaleMapAdjunct() 
	{
		return (EntityAdjunct) getGroup( MM_LOCALE_MAP ) ;
	}
	/**
	 * Returns null when there is no locale map adjunct; otherwise returns the adjunct's data, cast
	 * to MetamodelLocaleMap.
	 */
	public MetamodelLocaleMap getMetamodelLocaleMap()
	throws XDException
	{
		EntityAdjunct adjunct = getMetamodelLocaleMapAdjunct() ;
		if( adjunct == null )
		{
			return null ;
		}
		return (MetamodelLocaleMap) adjunct.getData() ;
	}
	
	// A group graph is a set of groups which depend on each other.
	// In order to prevent deadlock, all the groups in a graph should share the same lock object.
	private void createGroupLocks()
	  throws EntityGroupSetupException
	{
		// groupGraph maps a group id to its graph number. The array is sized to _lastGroup + 1, so
		// every group id and every dependency id must fall within 0.._lastGroup. Slots below
		// _firstGroup keep 0 and are never marked NO_MAPPING.
		int[] groupGraph = new int[ _lastGroup + 1 ] ;
		for( int i = _firstGroup ; i <= _lastGroup ; i++ )
		{
			groupGraph[i] = NO_MAPPING ;
		}
		int nextGraph = 0 ;
		for( int i = _firstGroup ; i <= _lastGroup ; i++ )
		{
			// nextGraph counts the graphs created so far; after this loop it equals the number of
			// distinct locks needed.
			nextGraph = findGroupGraph( i, groupGraph, nextGraph ) ;
		}
		String[] lockArray = new String[nextGraph] ;
		for( int i = 0 ; i < nextGraph ; i++ )
		{
			// new String gives each graph a distinct lock object, so groups in different graphs
			// never share a lock by identity.
			lockArray[i] = new String( "Lock for graph #" + i ) ;
		}
		for( int i = _firstGroup ; i <= _lastGroup ; i++ )
		{
			EntityGroup group = getGroup( i ) ;
			if( group == null ) continue ;
			// Each group gets the lock of the graph its id was assigned to.
			String lock = lockArray[ groupGraph[ group.getId() ] ] ;
			if( ServerLog._show._entity )
			{
				ServerLog.info( "About to set group " + group.getName() + " lock to " + lock ) ;
			}
			group.setLock( lock ) ;
		}
	}
	/**
	 * Puts a group and everything it depends on into one graph. For example, if independent groups
	 * 1 and 2 get graphs 0 and 1, and group 3 depends on 2, group 3 joins graph 1 and the returned
	 * count stays 2.
	 */
	private int findGroupGraph( int groupIdx, int[] groupGraph, int nextGraph )
	  throws EntityGroupSetupException
	{
		// Get the depends for the groups.
		EntityGroup group = getGroup( groupIdx ) ;
		Vector groupVec = new Vector(1) ;
		groupVec.addElement( group ) ;
		// The resolved load-order vector is the set of groups treated as this group's dependency
		// graph.
		Vector dependVec = EntityGroupListDepend.resolveGroupLoadOrder( groupVec ) ;
		
		// If any of those depends were in a graph, put the whole lot in the first one.
		int existGraph = NO_MAPPING ;
		Enumeration dependElems = dependVec.elements() ;
		while( dependElems.hasMoreElements() )
		{
			EntityGroup g = (EntityGroup) dependElems.nextElement() ;
			int gId = g.getId() ;
			// Only the first dependency that already has a graph is used; every group in dependVec
			// is then moved into that graph.
			if( groupGraph[gId] != NO_MAPPING )
			{
				existGraph = groupGraph[gId] ;
				break ;
			}
		}
		int mapping ;
		// Only a new graph advances nextGraph, so the returned count grows by at most one per
		// call.
		if( existGraph == NO_MAPPING )
		{
			// Nothing existed, so create something new.
			mapping = nextGraph++ ;
		}
		else
		{
			mapping = existGraph ;
		}
		// Put the depends (and this group) in the mapping.
		dependElems = dependVec.elements() ;
		while( dependElems.hasMoreElements() )
		{
			EntityGroup g = (EntityGroup) dependElems.nextElement() ;
			int gId = g.getId() ;
			groupGraph[ gId ] = mapping ;
		}
		return nextGraph ;
	}
	/**
	 * Convenience wrapper that loads one group, together with whatever its dependencies need,
	 * through loadEntityGroups.
	 */
	public void loadEntityGroup( SqlExecutor dbConn, EntityGroup group )
	  throws EntityGroupSetupException, DataLoadException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Loading entity group " + group.getName() ) ;
		}
		
		Vector groupVec = new Vector(1) ;
		groupVec.addElement( group ) ;
		loadEntityGroups( dbConn, groupVec ) ;
	}
	// This is the routine which creates the data.
	public void loadEntityGroups( SqlExecutor dbConn, Vector groupVec )
	  throws EntityGroupSetupException, DataLoadException
	{
		// First step is to load up all the groups, in the right order.
		// First work out what order the groups should be loaded.
		Vector loadOrdVec = EntityGroupListDepend.resolveGroupLoadOrder( groupVec ) ;
		if( ServerLog._show._entity )
		{
			ServerLog.info( "About to load groups in this order: " ) ;
			PrettyPrint.printVector( new ServerLogPrintWriter(), loadOrdVec, new ObjectCaller()
			{
				public Object call( Object obj ) { return ((EntityGroup)obj).getName() ; }
			});
		}
		// Go through each group and load up the Data.
		Enumeration loadOrdElems = loadOrdVec.elements() ;
		// Groups are loaded strictly in the resolved order, so dependencies are filled before the
		// groups that read them.
		while( loadOrdElems.hasMoreElements() )
		{
			EntityGroup group = (EntityGroup) loadOrdElems.nextElement() ;
			// A group already loaded, perhaps by an earlier call, is left untouched.
			if( group.isLoaded() )
			{
				if( ServerLog._show._entity )
				{
					ServerLog.info( "Already loaded this group: " + group.getName() ) ;
				}
				continue ;
			}
			try
			{
				// The group is marked non-empty before loading so that its state reflects a load
				// in progress.
				group.setEmpty( false ) ;
				loadGroupMembers( dbConn, group ) ;
			}
			catch( XDException e )
			{
				// On failure, every group in this load order is marked empty, including groups
				// that loaded earlier in this call or were already loaded. The cause is wrapped in
				// a setup exception.
				setEmptyOnGroups( loadOrdVec, true ) ;
				throw new EntityGroupSetupException( e, "Error in setup" ) ;
			}
		}
	}
	/**
	 * Loads one group's members in member-dependency order. With a load filter, the members first
	 * go into temporary finders; the filter then copies only the kept entities into the group's
	 * restored finders.
	 */
	private void loadGroupMembers( SqlExecutor dbConn, EntityGroup group )
	  throws XDException
	{
		EntityFilter loadFilter = null ;
		boolean hasLoadFilter = false ;
		boolean findersRestored = false ;
		loadFilter = group.getLoadFilter() ;
		// Temporary finders must be registered before any member loads, so that lookups inside the
		// group during loading can resolve.
		if( loadFilter != null )
		{
			hasLoadFilter = true ;
			setCacheForLoadFilter( group ) ;
		}
		
		boolean noError = false ;
		try 
		{
			// Second step is to work out who has to be loaded.
			// This is the "member depend" list.
			Vector memberVec = EntityGroupListDepend.resolveMemberLoadOrder( group ) ;
			if( ServerLog._show._entity )
			{
				ServerLog.info( "About to load members: " ) ;
				PrettyPrint.printVector( new ServerLogPrintWriter(), memberVec ) ;
			}
			// Third step is to load the members into the defined groups.
			// We use the member depend list to ensure that the order is correct.
			
			Enumeration memberElems = memberVec.elements() ;
			while( memberElems.hasMoreElements() )
			{
				EntityMemberId member = (EntityMemberId) memberElems.nextElement() ;
				loadEntityMember( dbConn, member ) ;
			}
			
			if( hasLoadFilter )
			{
				// The enumeration is taken while the temporary finders are still registered, so it
				// still sees every loaded entity after the finders are restored.
				SizedEnumeration allEntities = group.getAllEntities() ;
				group.restoreFinders() ;
				findersRestored = true ;
				runLoadFilter( allEntities, group, loadFilter ) ;
			}
			noError = true ;
		}
		finally
		{
			// If anything fails before restoreFinders has run, the saved finders are put back
			// here. findersRestored stops a second restore when the filter itself fails.
			if( !noError )
			{
			 	if( hasLoadFilter && !findersRestored )
				{
					group.restoreFinders() ;
				}
			}
		}
	}
	
	/**
	 * Wraps an XDException raised while entities are created, as a DataLoadException.
	 */
	static class EntityDataLoadException 
	extends DataLoadException
	{
		EntityDataLoadException( XDException e )
		{
			super( e , "Error during Entity creation" ) ;
		}
	}
	/**
	 * Fills one member of one group and logs the time the load took.
	 */
	private void loadEntityMember( SqlExecutor dbConn, EntityMemberId member )
	  throws DataLoadException, EntityGroupSetupException
	{
		// A member with no group is only a marker in the member list, so it is skipped.
		if( member._eGroup == null )
		{
			// This is put in the members to indicate that it MUST be loaded as part of a main group.
			return ;
		}
		if( ServerLog._show._entity )
		{
			ServerLog.info( "BEGIN Loading entity member: " + member ) ;
		}

		// The timer covers whichever path the check below takes. A member index of -1, or index 0
		// of a group with exactly one member, loads the whole group. Any other index, such as 2,
		// or 0 in a three-member group, is initialised from data already in memory.
		Timer loadTimer = 
		  new Timer( "Time for loading " + member ) ;
		// Check whether this member is initialised in memory, or the whole group has to be loaded.
		if( member._memberIdx != -1 && ( member._memberIdx != 0 || member._eGroup.getMemberCount() != 1 ) )
		{
			// Initialise the member using the source, which is in memory.
			initMember( member ) ;
		}
		else
		{
			// Load all entities of the group from its source.
			loadAllEntities( dbConn, member._eGroup ) ;
		}
		loadTimer.report() ;
		if( ServerLog._show._entity )
		{
			ServerLog.info( "END Loading entity member: " + member ) ;
		}
	}
	/**
	 * Bulk-loads a group from its first member source that is a database, derived-external or
	 * outside-creator source.
	 */
	private void loadAllEntities
	( SqlExecutor dbConn, EntityGroup entityGroup )
	  throws DataLoadException, EntityGroupSetupException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "BEGIN Loading all entities for group: " + entityGroup.getName() ) ;
		}
		// The break after each match means only one bulk load happens. If no member has one of
		// these source types, nothing is loaded.
		for( int i = 0 ; i < entityGroup.getMemberCount() ; i++ )
		{
			EntitySource source = entityGroup.getMemberSource( i ) ;
			if( source instanceof EntitySourceDatabase )
			{
				// Database query. Create info for the entire source.
				queryAllEntities( dbConn, entityGroup ) ;
				break ;
			}
			else if( source instanceof EntitySourceDerivedExt )
			{
				deriveAllEntities( (EntitySourceDerivedExt) source ) ;
				break ;
			}
			else if( source instanceof EntitySourceOutsideCreator )
			{
				copyCreatedEntities( (EntitySourceOutsideCreator) source, entityGroup ) ;
				break ;
			}
		}
		if( ServerLog._show._entity )
		{
			ServerLog.info( "END Loading all entities for group: " + entityGroup.getName() ) ;
		}
	}
	
	private void queryAllEntities
	( SqlExecutor dbConn, EntityGroup entityGroup )
	  throws DataLoadException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Query all entities from database." ) ;
		}
		// The group's own database loader runs the query and fills the group.
		EntityGroupDbLoader dbLoader = entityGroup.getDbLoader() ;
		dbLoader.queryAllEntities( dbConn ) ;
	}
	/**
	 * Visits each source group with the visitor at the same position; _visitors must have at least
	 * as many entries as _sourceGroups.
	 */
	private void deriveAllEntities
	( EntitySourceDerivedExt source )
	throws DataLoadException, EntityGroupSetupException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Derive all entities as specified by: " ) ;
			ServerLog.info( source.toString() ) ;
		}
		for( int idx = 0 ; idx < source._sourceGroups.length ; idx++ )
		{
			deriveAllEntities( source._sourceGroups[idx], source._visitors[idx] ) ;
		}
	}
	/**
	 * Hands every entity of a source group, in primary-key order, to the visitor.
	 */
	private void deriveAllEntities
	( EntityGroup sourceGroup, AllEntityVisitor sourceVisitor )
	throws EntityDataLoadException
	{
		try
		{
			if( ServerLog._show._entity )
			{
				ServerLog.info( "Visit all entities in " + sourceGroup.getName() ) ;
			}
			Enumeration allEntities = sourceGroup.getAllEntities( sourceGroup.getPrimaryKeyMember() ) ;
			// A null enumeration means the source group has no entities, which is a setup error
			// here. An empty derived group is allowed only in initMember.
			if( allEntities == null )
			{
				throw new EntityGroupSetupException( "No entities for group " + sourceGroup.getName() ) ;
			}
			// afterVisit runs only after every entity has been visited without error. An
			// XDException is rethrown as an EntityDataLoadException.
			while( allEntities.hasMoreElements() )
			{
				Entity entity = (Entity) allEntities.nextElement() ;
				sourceVisitor.visitEntity( entity ) ;
			}
			// Signal to the source that it can close down.
			sourceVisitor.afterVisit() ;
		}
		catch( XDException e )
		{
			throw new EntityDataLoadException( e ) ;
		}
	}
	/**
	 * Adds every entity the outside creator reports to the target group.
	 */
	private void copyCreatedEntities
	( EntitySourceOutsideCreator source, EntityGroup group )
	  throws DataLoadException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Copy all entities which come from " + source._creatorVisitor ) ;
		}
		try
		{
			Enumeration createdElems = source._creatorVisitor.getCreatedEntities() ;
			while( createdElems.hasMoreElements() )
			{
				Entity nextEnt = (Entity) createdElems.nextElement() ;
				group.addEntity( nextEnt ) ;
			}
		}
		catch( XDException e )
		{
			throw new EntityDataLoadException( e ) ;
		}
	}
	
	/**
	 * Fills one member of every entity that is already in memory. A pointer or special source
	 * gives an initializer whose value is stored in the member slot. A derived-internal source
	 * gives a visitor that sees each entity. A none source does nothing.
	 */
	private void initMember( EntityMemberId member )
	  throws DataLoadException, EntityGroupSetupException
	{
		try
		{
			EntityGroup memberGroup = member._eGroup ;
			EntitySource memberSource = memberGroup.getMemberSource( member._memberIdx ) ;
			EntityMemberInit initializer = null ;
			EntityVisitor visitor = null ;
			if( memberSource instanceof EntitySourcePointer )
			{
				initializer = new EntityPointerInit( (EntitySourcePointer) memberSource ) ;
			}
			else if( memberSource instanceof EntitySourceSpecial )
			{
				initializer = ((EntitySourceSpecial) memberSource)._memberCreator ;
			}
			else if( memberSource instanceof EntitySourceDerivedInt )
			{
				visitor = ((EntitySourceDerivedInt) memberSource)._visitor ;
			}
			else if( memberSource instanceof EntitySourceNone )
			{
				// Nothing to do.
				return ;
			}
			else
			{
				// Any other source type fails with an unchecked exception, which the catches below
				// do not handle.
				throw new IllegalArgumentException( "memberSource was " + memberSource ) ;
			}
			
			
			// Entities are walked in primary-key order; a null enumeration means the group is
			// empty, and nothing is done.
			Enumeration allEntities = memberGroup.getAllEntities( memberGroup.getPrimaryKeyMember() ) ;
			// An empty derived group is permitted.
			if( allEntities == null )
			{
				return ;
			}
			while( allEntities.hasMoreElements() )
			{
				Entity entity = (Entity) allEntities.nextElement() ;
				// Exactly one of initializer and visitor is set by the branches above, so each
				// entity takes one path.
				if( initializer != null )
				{
					Object memberVal = initializer.createMember( this, entity ) ;
					entity.setMember( member._memberIdx, memberVal ) ;
				}
				else 
				{
					if( visitor != null )
					{
						visitor.visitEntity( entity ) ;
					}
				}
			}
		}
		catch( Members.MemberException e )
		{
			// MemberException is caught before XDException so that the message names the member
			// that failed.
			throw new EntityGroupSetupException( e, "Error setting member: " + member ) ;
		}
		catch( XDException e )
		{
			throw new EntityGroupSetupException( e, "Error during Entity creation" ) ;
		}
	}
	/**
	 * Prepares a filtered group for loading: it saves the group's current finders, then registers
	 * a temporary integer primary-key finder for each member that the group resolves against
	 * itself.
	 */
	private void setCacheForLoadFilter( EntityGroup group )
	throws XDException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Setting up temporary caches for filtered group " + group.getName() ) ;
		}
		// Work out which caches are being loaded.
		Vector idxMemberVec = getMembersForSelfResolve( group ) ;
		// With no self-resolving member, no temporary cache can be built, so setup fails before
		// the finders are saved.
		if( idxMemberVec.size() == 0 )
		{
			throw new EntityGroupSetupException( "Could not create a temporary cache for " + group.getName() ) ;
		}

		// Save the old caches, in case they hold saved data.
		group.saveFinders() ;
		
		// Load the essential lists, and set them up as "temporarily registered finders".
		Enumeration idxMemberElems = idxMemberVec.elements() ;
		while( idxMemberElems.hasMoreElements() )
		{
			EntityMemberId memberId = (EntityMemberId) idxMemberElems.nextElement() ;
			
			EntityFinder tempFinder = 
			  createTempFinder( memberId ) ;
			
			if( ServerLog._show._entity )
			{
				ServerLog.info( "  Member " + memberId + ", cache " + tempFinder ) ;
			}
			// The vector can hold the same primary key more than once, one entry per self-pointing
			// dependency, and each entry gets its own finder.
			group.registerFinder( tempFinder ) ;
		}
		
		// This is performed just before each entity load, so that the information is there for entity searches.
	}
	/**
	 * Collects primary-key member ids for the members that depend on another member of the same
	 * group. Dependencies on member 0 are not considered.
	 */
	private Vector getMembersForSelfResolve( EntityGroup group )
	throws EntityGroupSetupException
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "getMembersForSelfResolve(" + group.getName() + ")" ) ;
		}
		
		Vector memberIdVec = new Vector() ;
		int memberCount = group.getMemberCount() ;
		for( int memberIdx = 0 ; memberIdx < memberCount ; memberIdx++ )
		{
			EntityMemberId[] depends = group.getMemberDepend( memberIdx ) ;
			if( depends == null )
			{
				continue ;
			}
			for( int i = 0 ; i < depends.length ; i++ )
			{
				EntityMemberId depMember = depends[i] ;
				// Only dependencies on this same group, at index 1 or above, are candidates.
				if( depMember._eGroup == group && depMember._memberIdx > 0 )
				{
					if( ServerLog._show._entity )
					{
						ServerLog.info( "  Looking at " + depMember ) ;
					}
					addSelfResolveCandidate( memberIdVec, group, depMember._memberIdx ) ;
				}
			}
		}
		return memberIdVec ;
	}
	/**
	 * Adds the group's primary key only when the member is a pointer back into this same group;
	 * other sources are ignored.
	 */
	private void addSelfResolveCandidate
	( Vector memberIdVec, EntityGroup group, int memberIdx )
	throws EntityGroupSetupException
	{
		EntitySource memberSrc = group.getMemberSource( memberIdx ) ;
		if( memberSrc instanceof EntitySourcePointer )
		{
			EntitySourcePointer ptrSrc = (EntitySourcePointer) memberSrc ;
			if( ptrSrc._sourceEntityGroup == group )
			{
				EntityKey primKey = ptrSrc._sourceEntityGroup.getPrimaryKeyMember() ;
				// A temporary cache is built on one key column only; a composite primary key is
				// rejected.
				if( primKey._keyMembers.length != 1 )
				{
					throw new EntityGroupSetupException
					  ( "Don't know how to create simple cache for complex primary key " + primKey ) ;
				}
				EntityMemberId pkId = 
				new EntityMemberId( ptrSrc._sourceEntityGroup, primKey._keyMembers[0] ) ;
				memberIdVec.addElement( pkId ) ;
			}
		}
	}
	/**
	 * Only a database-sourced key of type 'i', which the error message calls an integer, gets an
	 * IntPKFinder. Every other key fails setup.
	 */
	private EntityFinder createTempFinder( EntityMemberId key )
	throws XDException
	{

		EntitySource src = key._eGroup.getMemberSource( key._memberIdx ) ;
		if( !( src instanceof EntitySourceDatabase ) )
		{
			throw new EntityGroupSetupException
			  ( "Don't know how to create temporary finder for " + key + "; source is " + src ) ;
		}
		EntitySourceDatabase srcDb = (EntitySourceDatabase) src ;
		if( srcDb.getType() == 'i' )
		{
			return new IntPKFinder( key._eGroup ) ;
		}
		else
		{
			throw new EntityGroupSetupException
			  ( "Don't know how to create temporary finder for " + key + "; " + StringUtils.NEWLINE + "  it is not an integer" ) ;
		}
	}
	/**
	 * Adds to the group only the entities the filter keeps. The group's finders have already been
	 * restored by this point.
	 */
	private void runLoadFilter
	( SizedEnumeration allEntities, EntityGroup group, EntityFilter loadFilter )
	  throws EntityGroupSetupException
	{
		while( allEntities.hasMoreElements() )
		{
			Entity ent = (Entity) allEntities.nextElement() ;
			if( loadFilter.keepEntity( ent ) )
			{
				group.addEntity( ent ) ;
			}
		}
	}
	
	/**
	 * Sets the same empty flag on every group in the vector.
	 */
	private void setEmptyOnGroups( Vector groupVec, boolean isEmpty )
	{
		Enumeration groupElems = groupVec.elements() ;
		while( groupElems.hasMoreElements() )
		{
			EntityGroup group = (EntityGroup) groupElems.nextElement() ;
			group.setEmpty( isEmpty ) ;
		}
	}
	
	/**
	 * Clears the data of every filled group slot; getGroupEnum skips the null ones.
	 */
	public void clearAll()
	{
		if( ServerLog._show._entity )
		{
			ServerLog.info( "Clearing all entity caches." ) ;
		}
		Enumeration groupElems = getGroupEnum() ;
		while( groupElems.hasMoreElements() )
		{
			EntityGroup group = (EntityGroup) groupElems.nextElement() ;
			group.clearData() ;
		}
	}
	/**
	 * Returns null when there is no unit-conversion group, or when no conversion matches the
	 * source and target units.
	 */
	public FormulaData getFormulaData( long sourceId, long targetId )
	throws DataLoadException
	{
		EntityGroup uomConvGroup = getUomConvGroup() ;
		if( uomConvGroup == null )
		{
			return null ;
		}
		// Search on the source unit (member 0) and the target unit (member 1).
		EntitySearch searchCond = 
			new EntitySearch( 0, new Long( sourceId ),
						1, new Long( targetId ) ) ;
		// The match is the first entity whose member 0 equals sourceId and member 1 equals
		// targetId; the unit ids are boxed as Long for the search.
		UomConversionRef conv = 
		  (UomConversionRef) uomConvGroup.findEntity( searchCond  ) ;
		if( conv == null )
		{
			return null ;
		}
		return conv._formula ;
	}
	public TableInfo getTableInfoByName( String name )
	throws DataLoadException
	{
		// Member 1 holds the table name.
		EntitySearch search = new EntitySearch( 1, name ) ;
		// The lookup matches the name exactly against member 1 of the table-info group.
		return (TableInfo) getTableInfoGroup().findEntity( search ) ;
	}
	
	
	
	
	
	
	/**
	 * Temporary finder that stores entities in an ordered list keyed by the group's primary key.
	 * It answers only lookups made on that exact key.
	 */
	static class IntPKFinder
	implements EntityFinder
	{
		IntPKFinder( EntityGroup group )
		{
			_group = group ;
			_orderKey = group.getPrimaryKeyMember() ;
		}
		public String toString()
		{
			return "Integer PK finder for " + _group.getName() ;
		}
		public EntityKey getOrderKey() { return _orderKey ; }
		/**
		 * A search on any key other than the primary key returns null. The first key value must be
		 * a Long, or the cast below fails.
		 */
		public Object findEntity( EntitySearch searchSpec, EntitySearch.RelatedInfo searchInfo )
		throws DataLoadException
		{
			if( !checkSearchKey( searchSpec ) )
			{
				return null ;
			}
			Long searchInt = (Long) searchSpec._keyValues[0] ;
			EntitySingleIdValue searchVal = new EntitySingleIdValue( searchInt ) ;
			return _ordList.get( searchVal ) ;
		}
		/**
		 * Collection searches are not supported and always return null.
		 */
		public Vector findCollection( EntitySearch searchSpec )
		throws DataLoadException
		{
			return null ;
		}
		/**
		 * Returns all entities in list order, but only when the requested ordering is the primary
		 * key; otherwise returns null.
		 */
		public SizedEnumeration getAllEntities( EntityKey orderBy )
		throws DataLoadException
		{
			if( !checkSearchKey( orderBy ) )
			{
				return null ;
			}
			return _ordList.elements() ;
		}
		public int size()
		{
			return _ordList.size() ;
		}
		public void addData( Entity newData )
		{
			addData( (Object) newData ) ;
		}
		/**
		 * Each entity must implement Orderable; it is stored as both key and value.
		 */
		public void addData( Object newData )
		{
			Orderable ord = (Orderable) newData ;
			_ordList.put( ord, ord ) ;
		}
		/**
		 * A fresh list replaces the old one instead of emptying it.
		 */
		public void clearData()
		{
			_ordList = new OrderedSetupList() ;
		}
		public void setLoaded()
		{
			// Nothing happens when this happens.
		}
		
		/**
		 * Compares with equals, so any key equal to the group's primary key is accepted.
		 */
		private boolean checkSearchKey( EntityKey searchKey )
		{
			return searchKey.equals( _orderKey ) ;
		}
		
		private EntityGroup _group ;
		private EntityKey _orderKey ;
		private OrderedSetupList _ordList = new OrderedSetupList() ;
	}
	
	/**
	 * The lowest and highest indices with a non-null group; set once during construction and used
	 * as the bounds of every group scan.
	 */
	private int _firstGroup ;
	private int _lastGroup ;
	
	/**
	 * Fixed slot indices that getGroup is called with.
	 */
	public static final int TABLE_INFO			= 1 ;
	public static final int FORMULA_DATA		= 2 ;
	public static final int UOM_INFO			= 3 ;
	public static final int UOM_CONV			= 4 ;
	public static final int MM_LOCALE_MAP		= 5 ;
	public static final int LOCALE_GROUP		= 6 ;
	public static final int MM_COL_INFO			= 7 ;
	public static final int ATTACH_CF			= 8 ;
	public static final int EDIT_CF				= 9 ;
	public static final int QUERY_CF			= 10 ;
	public static final int SESSION_CF			= 11 ;
	public static final int UOM_CF				= 12 ;
	public static final int TABLE_TREE			= 13 ;
	public static final int PTRN_VARS			= 14 ;
	public static final int EXCLUDE_CLASS		= 15 ;
	public static final int READ_PERMISSION		= 16 ;
	public static final int PTP_INFO			= 17 ;
	/**
	 * The highest index; calcFirstAndLastGroup scans only up to here.
	 */
	public static final int GCP_INFO			= 18 ;
	
	/**
	 * Marks a group id that has not yet been assigned to a lock graph.
	 */
	static final int NO_MAPPING = -1 ;
}
