/*
 * Wraps the LinkField tree that describes one database view and builds two lazily filled caches
 * from it, kept apart from each other. The column cache is filled by the first getColumnInfos,
 * getFlattenedColumnInfos or getColumnInfo call. It turns each search and result field found by a
 * HashVisitor walk into a ColumnInfo, nests pointed key columns under pointer columns, orders them
 * by display order and indexes them by alias. The field cache is filled on first use of findField,
 * the field-list getters or the value setters, and maps aliases straight to the tree's Field
 * objects. ColumnInfo edits reach the tree's VALUE properties only when getBaseField synchronises,
 * while the display-value setters write the tree directly.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ViewInfo implements Serializable
{

   /**
    * Only copies the table, owner-table and view names out of the base field; no traversal happens
    * here, so both caches start empty and are built on first use.
    */
   public ViewInfo( LinkField baseField ) 
   {
    _baseField = baseField;
    String            table        = baseField.getCurrentTableName();
    String          ownerTable      = baseField.getViewOwnerTableName();
    String          viewName       = baseField.getViewName();
    // Whether the field cache exists is tracked by _isHashTableBuilt, not by this null;
    // buildHashTable replaces it.
    _searchFieldTable = null;
    _table = table;
    _ownerTable = ownerTable;
    _viewName = viewName;
   }

   public String toString()
   {
      return toString( true );
   }

   /**
    * Produces a brace-wrapped, newline-separated dump of the view alias and, when showFieldTree is
    * true, the string form of the whole base field tree; passing false keeps the output to the
    * alias line.
    */
   public String toString( boolean showFieldTree )
   {
      StringBuffer buf = new StringBuffer();
      
      buf.append( "{" );
      buf.append( StringUtils.NEWLINE );
      buf.append( "_viewAlias = " + _viewAlias );
      buf.append( StringUtils.NEWLINE );      

      if( showFieldTree )
      { 
         buf.append( StringUtils.NEWLINE + "  _baseField = " 
                    + StringUtils.NEWLINE + _baseField );
      }

      buf.append(  StringUtils.NEWLINE + "}"  );

      return buf.toString();
   }
   
   public String getTableName()
   {
      return _table;
   }

   public String getOwnerTableName()
   {
      return _ownerTable;
   }
   
   public String getViewName()
   {
      return _viewName;
   }

   /**
    * Returns the live base field after pushing pending ColumnInfo values into it. Before any
    * column generation there are no ColumnInfo objects to push, so the tree is returned untouched.
    * A flagged column with no matching field aborts with XDInternalException, and fields already
    * written before it stay written.
    */
   public LinkField getBaseField() throws XDInternalException
   {
      if( _columnsGenerated )
      {
         // Values may have been changed in the columns, hence we need to
         // synchronise the changes if any in the appropriate fields.
         synchroniseChanges( _flattenedSearchColumnInfos, _searchFieldHashTable );
         synchroniseChanges( _flattenedResultColumnInfos, _resultFieldHashTable );
      }
      
      return _baseField;
   }

   private void synchroniseChanges( Vector columnInfos, Hashtable fields )
           throws XDInternalException
   {
      ColumnInfo  col;
      if( columnInfos != null )
      {
         for( int i = 0 ; i < columnInfos.size() ; i++ )
         {
            col = (ColumnInfo)columnInfos.elementAt(i);
            synchroniseChanges( fields, col );
         } // For
         return;
      } // If 
   }

   /**
    * Pointer columns are not written themselves; only their pointed key columns are, recursively,
    * so nested pointers are descended until plain columns are reached. A plain column is written
    * only when it reports needing synchronisation, and its flag is reset once its field has been
    * updated.
    */
   private void synchroniseChanges( Hashtable fields, ColumnInfo col )
           throws XDInternalException
   {
      ColumnInfo  pkey = null;
      Vector      pkeys;
      Field       field;
      String      alias;
      String      value;
      if( col.isPointer() )
      {
         pkeys = col.getPointedPrimaryKeys();
         if( pkeys != null )
         {
            for( int j = 0 ; j < pkeys.size() ; j++ )
            {
               pkey = (ColumnInfo)pkeys.elementAt(j);
               synchroniseChanges( fields, pkey );
            } // For j
            return;
         } // If pkeys != null
         return;
      } // if col is pointer
      else if( ! col.needsSynchronisation() )
      {
         // No need to synchronise
         return;
      }
      
      alias = col.getColumnAlias();
      // The lookup uses the field tables captured during column generation, keyed by COLUMN_ALIAS;
      // a flagged column whose alias has no field is treated as an internal inconsistency rather
      // than skipped.
      field = (Field)fields.get( alias );
      if( field == null )
      {
         throw new XDInternalException( "Field tree does not have search field" +
                  " for alias " + alias + " with label(" + col.getLabel() + ")" );
      }
      // A null value removes VALUE entirely rather than storing an empty property, the same rule
      // setColumnDisplayValue applies.
      value = col.getValue();
      if( value == null )
      {
         field.removeProperty( "VALUE" );
      }
      else
      {
         field.addProperty( "VALUE", value );
      }
      col.resetSynchronisationFlag();
   }

   /**
    * Copies one field's properties into a ColumnInfo. NAME, COLUMN_ALIAS and OWNER_TABLE are
    * mandatory and throw when absent; the others are optional and are skipped when missing. The
    * checks run in order, so a missing OWNER_TABLE throws after the earlier properties were
    * already copied. Numeric properties go through Long.valueOf or Integer.valueOf, so a
    * non-numeric string raises NumberFormatException rather than XDException.
    */
   private void extractInfo( LocaleInfo localeInfo
                         , ColumnInfo column, Field field )
           throws XDException
   {
      String property;

      // Get name property
      if( ( property = field.getProperty( "NAME" ) ) == null )
      {
         throw new XDInternalException
               ( "NAME property is missing the field for column:" 
               +column.getColumnAlias() );
      }
      column.setColumnName( property );

      // Mandatory alias property
      if( ( property = field.getProperty( "COLUMN_ALIAS" ) ) == null )
      {
         throw new XDInternalException
               ( "COLUMN_ALIAS property is missing the field for column:" 
               +column.getColumnAlias() );
      }
      column.setColumnAlias( property );

      // Get display label, falling back to the column name
      if( ( property = field.getLabel( localeInfo ) ) == null )
      {
         // The fallback relies on NAME having been set into the column above; moving this step
         // before the NAME step would lose the name as the fallback label.
         column.setLabel( column.getColumnName() );
      }
      else
      {
         // OK, got label, set it
         column.setLabel( property );
      }

      // Get id property
      if( ( property = field.getProperty( "ID" ) ) != null )
      {
         column.setId( Long.valueOf( property ) );
      }

      // Get default_values property
      if( ( property = field.getProperty( "DEFAULT_VALUE" ) ) != null )
      {
         column.setDefaultValue( property );
      }

      // Get column type
      if( ( property = field.getProperty( "TYPE" ) ) != null )
      {
         // Only the first character of TYPE is kept, for example "AB" gives 'A'; an empty TYPE
         // string makes charAt throw StringIndexOutOfBoundsException.
         column.setType( property.charAt(0) );
      }

      // Get column value 
      if( ( property = field.getProperty( "VALUE" ) ) != null )
      {
         column.setValue( property );
      }

      // Get table name
      if( ( property = field.getProperty( "OWNER_TABLE" ) ) == null )
      {
         throw new XDInternalException
               ( "OWNER_TABLE property is missing the field for column:" 
               +column.getColumnAlias() );
      }
      column.setTableName( property );
      // Set isPrimary
      column.setPrimaryKeyStatus( field.isSetTrue( "IS_PRIMARY_KEY" ) );

      // Set as hidden [data hiding.a.k.a simple security] if necessary
      column.setHiddenStatus( field.isSetTrue( "IS_HIDDEN" ) );

      // Set system status
      column.setSystemStatus( field.isSetTrue( "IS_SYSTEM" ) );

      // Display Order 
      if( ( property = field.getProperty( "DISPLAY_ORDER" ) ) != null )
      {
         column.setDisplayOrder( Integer.valueOf( property ) );
      }

      // Display Width 
      if( ( property = field.getProperty( "DISPLAY_WIDTH" ) ) != null )
      {
         column.setWidth(  Integer.valueOf( property ) );
      }

      // Storage length
      if( ( property = field.getProperty( "STORAGE_LENGTH" ) ) != null )
      {
         column.setStorageLength( Integer.valueOf( property ) );
      }

      // Use specific Display Control
      if( ( property = field.getProperty( "DISPLAY_CONTROL" ) ) != null )
      {
         column.setDisplayControl( property );
      }
   } 

   /**
    * Builds a pointer column from a link field. The link's own properties are read as for a plain
    * column, then each child becomes a pointed key column, recursing for children that are links,
    * so a chain of links yields a ColumnInfo tree of the same depth. LINKED_TABLE is only checked
    * for presence, and its absence throws before anything is copied into the column.
    */
   private void extractPtrInfo( LocaleInfo localeInfo, ColumnInfo column
                              , LinkField link )
           throws XDException
   {
      String property;
      String toTbl;
      ColumnInfo pkCol;
      Enumeration en;

      property = link.getProperty( "OWNER_TABLE" );
      // Get ToTbl name
      if( ( toTbl = link.getProperty( "LINKED_TABLE" ) ) == null )
      {
         throw new XDInternalException
               ( "LINKED_TABLE property is missing the field for column:" 
               +column.getColumnAlias() );
      }

      extractInfo(  localeInfo, column, link );
      // Clear the hidden flag while the pointed columns are extracted;
      // it is set from the link field afterwards.
      column._isHidden = false;

      // Stays null when the link has no children; every reader of getPointedPrimaryKeys in this
      // class checks for null before iterating.
      Vector pkColumns = null;
      en = link.getChildren();
      while( en.hasMoreElements() )
      {
         Field child = (Field)en.nextElement();
         pkCol = new ColumnInfo();
         if( child.isLink() )
         {
            // Extract recursively.
            extractPtrInfo( localeInfo, pkCol, (LinkField)child );
         }
         else
         {
            extractInfo( localeInfo, pkCol, child );
         }

         if( pkColumns == null )
         {
            pkColumns = new Vector();
         }
         pkColumns.addElement( pkCol );
      } // While

      column.setPointedPrimaryKeys( pkColumns );
      // Restores the hidden flag cleared above from the link's own IS_HIDDEN property.
      column.setHiddenStatus( link.isSetTrue( "IS_HIDDEN" ) );

      // extractInfo already copied VALUE; reading it again after the children leaves the pointer
      // holding the link's own value.
      if( ( property = link.getProperty( "VALUE" ) ) != null )
      {
         column.setValue( property );
      }
      // Set last, so isPointer is false until the key list and value are in place;
      // synchroniseChanges, clearSearchValues and addToFlattenedList all branch on this flag.
      column.setPointerStatus( true );
   }

   /**
    * Keeps the list ordered by display order with a stable insertion. A column goes before the
    * first entry with a strictly greater order and after any with an equal order, while a negative
    * order always appends at the end. For example, inserting 2 into orders [1, 3] gives [1, 2, 3];
    * another 3 then gives [1, 2, 3, 3]; then -1 gives [1, 2, 3, 3, -1].
    */
   private void placeColumnToList( Vector columnList, ColumnInfo column )
   {
      // Search by display order so that the element is inserted in order.
      if( column.getDisplayOrder() >= 0 )
      {
         for( int i = 0 ; i < columnList.size() ; i++ )
         {
            ColumnInfo current = (ColumnInfo)columnList.elementAt( i );
            if( column.getDisplayOrder() < current.getDisplayOrder() )
            {
               columnList.insertElementAt( column, i );
               // Inserted in correct order, Quick exit
               return;
            }
         }
      }
      columnList.addElement( column );
   }

   /**
    * The put happens before the duplicate check, so when the exception is thrown the table already
    * holds the new field in place of the old one.
    */
   private void placeFieldToTable( Hashtable table, String alias, Field field )
            throws XDInternalException  
   {
      Field oldField;

      oldField = (Field)(table.put( alias, field ));
      if( oldField != null )
      {
         throw new XDInternalException( alias + " is not unique alias" );
      }
   }

   /**
    * Builds the column cache from a HashVisitor walk of _baseField. Search and result fields are
    * converted in the visitor's order, sorted into lists by display order and indexed by alias. A
    * later column with an already used alias replaces the earlier one in the index, but both stay
    * in the list. _columnsGenerated is set only at the end, so a failure part-way leaves it false
    * and the next accessor rebuilds from scratch.
    */
   private void generateColumnInfos( LocaleInfo localeInfo, Field baseField )
           throws XDException
   {
      _searchColumnInfos = new Vector();
      _resultColumnInfos = new Vector();
      _searchColumnHashTable = new Hashtable();
      _resultColumnHashTable = new Hashtable();

      HashVisitor visitor = new HashVisitor( _baseField );
      try
      {
    	  _baseField.accept( visitor );
      }
      catch( XDException e )
      {
    	  throw new XDInternalException( e, "Failed to accept the HashVisitor" );
      }

      // Kept for synchroniseChanges, which maps column aliases back to the tree's fields; these
      // tables are separate from those buildHashTable stores.
      _searchFieldHashTable = visitor.getSearchHashTable();
      _resultFieldHashTable = visitor.getResultHashTable();

      Vector searchColumns = visitor.getSearchColumns();
      Vector resultColumns = visitor.getResultColumns();
      // generate setColumnInfos
      for( Enumeration en = searchColumns.elements() ; en.hasMoreElements() ; )
      {
         Field field1 = (Field)en.nextElement();
         ColumnInfo column1 = new ColumnInfo();
         if( field1.isLink() )
         {
    	   extractPtrInfo( localeInfo, column1, (LinkField)field1 );
         }
         else
         {
    	   extractInfo( localeInfo, column1, field1 );
         }
         placeColumnToList( _searchColumnInfos, column1 );
         String alias = column1.getColumnAlias();
         _searchColumnHashTable.put( alias, column1 );
      }

      for( Enumeration en = resultColumns.elements() ; en.hasMoreElements() ; )
      {
         Field field1 = (Field)en.nextElement();
         ColumnInfo column1 = new ColumnInfo();
         if( field1.isLink() )
         {
    	   extractPtrInfo( localeInfo, column1, (LinkField)field1 );
         }
         else
         {
    	   extractInfo( localeInfo, column1, field1 );
         }
         placeColumnToList( _resultColumnInfos, column1 );
         String alias = column1.getColumnAlias();
         _resultColumnHashTable.put( alias, column1 );
      }

      // Process flattened columns
      _flattenedSearchColumnInfos = getFlattenedColumnInfos( _searchColumnInfos, _searchColumnHashTable );
      _flattenedResultColumnInfos = getFlattenedColumnInfos( _resultColumnInfos, _resultColumnHashTable );

      _columnsGenerated = true;
   }

   // Clear the values of all search columns
   public void clearSearchValues( LocaleInfo localeInfo )
         throws XDException
   {
      // Builds the column cache if needed, then nulls ColumnInfo values only; the field tree is
      // not touched here. For a pointer column only its direct key columns are cleared, one level
      // deep, and the pointer's own value is left as is. Each cleared column also clears the
      // result column with the same alias when one exists.
      Vector          cols = getColumnInfos( localeInfo, 'S' );
      ColumnInfo      col;
      ColumnInfo      pkey;
      Vector          pKeys;
      ColumnInfo      resultCol;
      final char      resultColumnType = 'R';

      for( int i = 0; i < cols.size(); ++i )
      {
         col = ( ColumnInfo )cols.elementAt( i );

         if( col.isPointer() ) 
         {
            if( ( pKeys = col.getPointedPrimaryKeys() ) != null )
            {
               for( int k = 0; k < pKeys.size(); ++k )
               {
                  pkey = ( ColumnInfo )pKeys.elementAt( k );
                  pkey.setValue( null );

                  // Also clear the corresponding result column, if any.
                  resultCol = getColumnInfo( localeInfo, 
                                             resultColumnType, 
                                             pkey.getColumnAlias() );
                  if( resultCol != null )
                  {
                     resultCol.setValue( null );
                  }
               }
            }
         }
         else 
         {
            // A simple column, just set a null value.
            col.setValue( null );

            // Also clear the counterpart result column, if any.
            resultCol = getColumnInfo( localeInfo, resultColumnType, col.getColumnAlias() );
            if( resultCol != null )
            {
               resultCol.setValue( null );
            }
         }
      }
   }

   /**
    * Flattens depth first, with each pointer's visible key columns before the pointer itself; for
    * example a plain column A followed by a pointer P with keys K1 and K2 gives [A, K1, K2, P].
    * Each added column is also put into the given alias table, overwriting any entry with the same
    * alias.
    */
   private Vector  getFlattenedColumnInfos( Vector colInfos, Hashtable flattenedColInfosTable )
            throws XDInternalException
   {
      Vector flattenedColInfos = new Vector();

      for( int i = 0 ; i < colInfos.size() ; i++ )
      {
         ColumnInfo column = (ColumnInfo)colInfos.elementAt( i );
         addToFlattenedList( column, flattenedColInfos, flattenedColInfosTable );
      } 
      return flattenedColInfos;
   }

   private void addToFlattenedList( ColumnInfo column
                                  , Vector flattenedColInfos
                                  , Hashtable flattenedColInfosTable )
            throws XDInternalException
   {
      int j;

      // A hidden column is dropped together with all its key columns, because this return comes
      // before the recursion.
      if( column.isHidden() )
      {
         // Never add a hidden field
         return;
      }

      if( column.isPointer() )
      {
         Vector pkeys = column.getPointedPrimaryKeys();
         if( pkeys != null && pkeys.size() > 0 )
         {
            for( j = 0 ; j < pkeys.size() ; j++ )
            {
               ColumnInfo pkey = (ColumnInfo)pkeys.elementAt( j );
               addToFlattenedList( pkey, flattenedColInfos, flattenedColInfosTable );
            }
         } // if pkeys != null
      } //if

      flattenedColInfos.addElement( column );
      // Update the flattened info table
      String alias = column.getColumnAlias();
      flattenedColInfosTable.put( alias, column );
   }

   /**
    * The locale is used only when the cache is first built, so labels keep the first call's
    * locale. The column fields are transient, so a deserialized copy rebuilds with whatever locale
    * it is given next. 'S' gives search columns, 'R' result columns and any other char null; the
    * cached Vector itself is returned, so changing it changes the cache.
    */
   public Vector getColumnInfos( LocaleInfo localeInfo, char displayType )
        throws XDException
   {
      if( ! _columnsGenerated )
      {
         generateColumnInfos( localeInfo, _baseField );
      }

      if( displayType == 'S' )
      {
         return _searchColumnInfos;
      }
      else if( displayType == 'R' )
      {
         return _resultColumnInfos;
      }

      return null;
   }

   /**
    * Follows the same lazy build and type rules; these lists include visible key columns, exclude
    * hidden ones, and hold the ColumnInfo objects that getBaseField pushes back into the tree.
    */
   public Vector getFlattenedColumnInfos( LocaleInfo localeInfo, char displayType )
        throws XDException
   {
      if( ! _columnsGenerated )
      {
         generateColumnInfos( localeInfo, _baseField );
      }

      if( displayType == 'S' )
      {
         return _flattenedSearchColumnInfos;
      }
      else if( displayType == 'R' )
      {
         return _flattenedResultColumnInfos;
      }

      return null;
   }

   /**
    * Returns null both for an unknown display type and for an unknown alias, so callers cannot
    * tell the two apart; after flattening, aliases of visible pointed key columns also resolve
    * here.
    */
   public ColumnInfo getColumnInfo( LocaleInfo localeInfo
                                  , char displayType, String alias )
           throws XDException
   {
      ColumnInfo column;

      if( ! _columnsGenerated )
      {
         generateColumnInfos( localeInfo, _baseField );
      }

      if( displayType == 'S' )
      {
         column = (ColumnInfo)_searchColumnHashTable.get( alias );
      }
      else if( displayType == 'R' )
      {
         column = (ColumnInfo)_resultColumnHashTable.get( alias );
      }
      else
      {
         column = null;
      }

      return column;
   }

   /** Find a field with the given alias. Display type 'S' searches the
    *  search fields, any other type searches the result fields.
    */
   public Field findField( String alias, char displayType )
         throws XDInternalException
   {
      // Uses the field cache, which is independent of the column cache, so no locale is needed and
      // no ColumnInfo objects are generated.
      if( !_isHashTableBuilt )
	      buildHashTable();
	  Field field = null;
	  if(displayType == 'S')
    	  field = ( Field )_searchFieldTable.get( alias );
	  else
    	  field = ( Field )_resultFieldTable.get(alias);
         
      return field;
   }

   /**
    * Gets all Fields that are editable
    */
   public Vector getEditFields()
   throws XDInternalException
   {
	   // Collects result fields whose getFieldType() is 3, in Hashtable enumeration order, which
	   // is neither tree order nor display order.
	   if( !_isHashTableBuilt )
	   buildHashTable();
	     Vector fields = new Vector();
	     
         for( Enumeration en=_resultFieldTable.elements();en.hasMoreElements(); )
         {
        	Field field = (Field)en.nextElement();
        	int fieldType = field.getFieldType(); 
       	    if(fieldType == 3 )       	    
       	       fields.addElement(field);
         	    
         }
         return fields;
   }

   /**
    * Gets <search> fields only
    */
   public Vector getSearchFields()
   throws XDInternalException
   {
	   // Collects search fields whose getFieldType() is 2, again in Hashtable enumeration order.
	   if( !_isHashTableBuilt )
       buildHashTable();
	     Vector fields = new Vector();
         for( Enumeration en=_searchFieldTable.elements();en.hasMoreElements(); )
         {
        	Field field = (Field)en.nextElement();
        	int fieldType = field.getFieldType(); 
       	    if(fieldType == 2 )
       	    	fields.addElement(field);
         	    
         }
         return fields;
   }

   public Vector getLinkFields()
   throws XDInternalException
   {
       // Collects every field of the visitor's key table with no filtering, in Hashtable order.
       if( !_isHashTableBuilt )
           buildHashTable();
         Vector fields = new Vector();
         for( Enumeration en=_linkFieldTable.elements();en.hasMoreElements(); )
         {
            Field field = (Field)en.nextElement();
            fields.addElement(field);
         }
         return fields;
   }

   /**
    * Runs its own HashVisitor walk and stores the visitor's tables; the column cache neither uses
    * them nor is updated by this. The flag is set last, so a failed walk is retried on the next
    * call.
    */
   private void buildHashTable()
            throws XDInternalException
   {
      HashVisitor visitor = new HashVisitor( _baseField );
      try
      {
    	  _baseField.accept( visitor );
      }
      catch( XDException e )
      {
    	  throw new XDInternalException( e, "Failed to accept the HashVisitor" );
      }

      _searchFieldTable = visitor.getSearchHashTable();
      _resultFieldTable = visitor.getResultHashTable();
      _linkFieldTable = visitor.getKeyHashTable();
      _searchColumns = visitor.getSearchColumns();
      _resultColumns = visitor.getResultColumns();
      _isHashTableBuilt = true;
   }

   /**
    * Updates the "VALUE" property of the field with the given alias.
    * 
    * @param displayType
    *           'S' for the search fields, otherwise the result fields
    * @param alias
    *           The column alias that will be used to search for corresponding
    *           field objects
    * @param value
    *           The value that should be set as "VALUE" property for this field.
    *           If this is specified as null, the "VALUE" property is deleted
    *           from the field's property
    */
   public void setColumnDisplayValue( char displayType, String alias
               , String value )
           throws XDInternalException
   {
      // Writes the tree directly and does not touch any ColumnInfo, so cached columns keep their
      // old values; an alias missing from the chosen table throws instead of being ignored.
      if( !_isHashTableBuilt )
         buildHashTable();
      
      Field field = findField( alias, displayType );
      if( field == null )
      {
         throw new XDInternalException( "Field with alias: " + alias + " Not found" );
      }

      if( value == null )
      {
         field.removeProperty( "VALUE" );
      }
      else 
      {
         field.addProperty( "VALUE", value );
      }
   }

   /**
    * Updates the "VALUE" property of the link field with the given alias,
    * or of the plain field if no link field has that alias.
    * 
    * @param displayType
    *           'S' for the search fields, otherwise the result fields
    * @param alias
    *           The column alias that will be used to search for corresponding
    *           link field objects
    * @param value
    *           The value that should be set as "VALUE" property for this field.
    *           If this is specified as null, the "VALUE" property is deleted
    *           from the field's property
    */

   public void setPointerDisplayValue( char displayType, String alias
               , String value )
           throws XDInternalException
   {
      if( !_isHashTableBuilt )
         buildHashTable();
      // Link fields take priority. An alias found in the key table is written there whatever
      // displayType is, and only otherwise does the call fall back to the search or result table,
      // which throws if the alias is missing there too.
      Field field = (Field)_linkFieldTable.get( alias );
      if( field == null )
      {
         setColumnDisplayValue( displayType, alias, value );
      }
      else if( value == null )
      {
         field.removeProperty( "VALUE" );
      }
      else 
      {
         field.addProperty( "VALUE", value );
      }
   }
    

   /**
    * Column cache state; being transient, all of it is dropped on serialization and rebuilt lazily
    * because _columnsGenerated then reads false.
    */
   private transient boolean           _columnsGenerated = false;
   private transient Vector            _searchColumnInfos = null;
   private transient Vector            _resultColumnInfos = null;
   private transient Vector            _flattenedSearchColumnInfos = null;
   private transient Vector            _flattenedResultColumnInfos = null;
   /**
    * Alias-to-Field tables from the column-generation walk, used only to push column values back
    * into the tree.
    */
   private transient Hashtable         _searchFieldHashTable;
   private transient Hashtable         _resultFieldHashTable;
   /**
    * Alias-to-ColumnInfo indexes holding top-level columns and, after flattening, visible pointed
    * key columns.
    */
   private transient Hashtable         _searchColumnHashTable;
   private transient Hashtable         _resultColumnHashTable;

   // Variable section
   String                              _viewAlias;
   LinkField                           _baseField;
   private String                        _table;
   private String                        _ownerTable;
   private String                        _viewName;
   /**
    * Field cache state; unlike the column cache these fields are not transient, so a cache already
    * built is serialized along with the object.
    */
   private boolean                     _isHashTableBuilt = false; 
   private  Hashtable                    _searchFieldTable;
   private  Hashtable                    _resultFieldTable;
   private  Hashtable                    _linkFieldTable;
   private  Vector                    _searchColumns;
   private  Vector                    _resultColumns;
}
