/*
 * Opens a log file read-only and moves through it by byte offsets. recordCursorPositions scans the
 * whole file once and groups consecutive lines into blocks by the "[MM/dd/yyyy" date at the start
 * of a line. Lines without a readable date are counted as continuations of the block before them.
 * It stores each block's start offset and line count in an ordered table keyed by date. getOffset,
 * getDates, isDateExists and getTotalLines only return data after that scan has run. getPage,
 * skipLines and calculateNumOfLines seek to a given offset and read whole lines, and the first two
 * leave the end offset as the current position.
 */
package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigIOException;
import com.i2.explore.jaguar.common.core.FileSecurityException;
import com.i2.explore.jaguar.common.core.OrderedSetupList;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.util.DateUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Read-only access to a log file, indexed by the dates embedded at the start of its lines.
 */
public class LogFilePtr
{
    // ============================================================================================
    //                             MEMBER VARIABLE DECLARATIONS
    // ============================================================================================ 

    private OrderedSetupList _cursorInfoTable = new OrderedSetupList();
    /**
     * Shared by every read method. Each method seeks before reading, so none depends on where an
     * earlier call left the file pointer.
     */
    private RandomAccessFile _filePtr;
    private String _fileName;
    /**
     * Byte offset where the last page or skip ended. Callers pass it back to continue reading from
     * there.
     */
    private long _curCursorPosition = 0;
    /**
     * Counts lines from the first dated line onward. It is reset at the start of each scan.
     */
    private int _totalLines = 0;
    /**
     * Covers the opening bracket, the ten-character "MM/dd/yyyy" date and one more character.
     * Shorter lines are never checked for a date.
     */
    public static final int DATEPATTERN_LENGTH = 12;
    public static final DateUtils.JavaDateFormat DATEFORMAT = new DateUtils.JavaDateFormat( "MM/dd/yyyy");
    
    // ============================================================================================
    //                                      PUBLIC METHODS
    // ============================================================================================
	
    public LogFilePtr( String fileName ) throws ConfigException
	{		
		// Callers only see ConfigException subtypes. An IOException, which includes a missing
		// file, becomes ConfigIOException, and a SecurityException becomes FileSecurityException
		// carrying the file name.
		try
		{
			_fileName = fileName;
            _filePtr = new RandomAccessFile( fileName, "r" );			
		}
		catch( IOException e )
		{
            ServerLog.errorLog( "FileService : Error creating log file" + fileName + ":" + 
            		StringUtils.NEWLINE + "  " + e );
            throw new ConfigIOException( e );
		}		
        catch( SecurityException e )
        {
            ServerLog.errorLog( "LogFilePtr Ctor : Error reading log file" + fileName + ":" +
                StringUtils.NEWLINE + "  " + e );
            throw new FileSecurityException( e, fileName );
        }		
	}

    public final String getFileName()
    {
        return _fileName;
    }

	public final void close()
	{
		try
		{
			// Close failures are ignored. Reads after this call fail inside the read methods and
			// are caught there.
			_filePtr.close();
		}
		catch( IOException e ) {}
		
	}

    public final void setCurrentPosition( long curCursorPosition )
    {
        _curCursorPosition = curCursorPosition;
    }
    
    public final long getCurrentPosition()
    {
        return _curCursorPosition; 
    }

	/**
	 * Always returns an array of pageSize entries, and the slots after end of file stay null. For
	 * example, with pageSize 5 and three lines left, indexes 3 and 4 are null. On an IOException
	 * it returns the lines read so far and leaves the current position unchanged.
	 */
	public final String[] getPage( long cursorPosn, int pageSize )
	{
        String[] lines = new String[pageSize];
		try
		{			
            _filePtr.seek( cursorPosn );
            for ( int lineNum = 0; lineNum < pageSize; lineNum++ )
            {
                lines[lineNum] = _filePtr.readLine();
                if (lines[lineNum] == null)
                {
                    // if the file is over return.
                    break;
                }
            }
		    // Saving the offset after the last line read lets the next page start from
		    // getCurrentPosition().
		    cursorPosn = _filePtr.getFilePointer();   
            // set the current position to the end of this page.
		    setCurrentPosition( cursorPosn );
		}
		catch( IOException e )
		{
            ServerLog.errorLog( e.toString() );			
		}
        
        return lines;		
	}

	/**
	 * Stops early at end of file, so the returned offset can be the file length. On an IOException
	 * it returns the previous current position.
	 */
	public final long skipLines( long startCursorPosn, int skipNum )
	{
		try
		{
			_filePtr.seek( startCursorPosn ); 
            // No lines are read, so the position becomes the start offset as given.
            if (skipNum == 0)  { setCurrentPosition( startCursorPosn ); return getCurrentPosition(); }
			
			String str = null;
		    for ( int lineNum = 0; lineNum < skipNum; lineNum++ )
		    {
                str = _filePtr.readLine();
                if (str == null)
                {
                    // if the file is over return.
                    break;
                }
		    }
		    startCursorPosn = _filePtr.getFilePointer();
		    setCurrentPosition( startCursorPosn );
		}
		catch( IOException e ) {}
		return getCurrentPosition();
	}

	/**
	 * Counts lines until the offset after a line equals endCursorPosn. The end offset must fall
	 * exactly on a line boundary, or counting runs on to end of file. For example, with lines of
	 * 10 and 15 bytes including terminators, start 0 and end 25 give 2.
	 */
	public final int calculateNumOfLines( long startCursorPosn, long endCursorPosn )
	{
		int num = 0;
		String str = null;
		
		try
		{
			// An end offset of zero, or an empty or reversed range, counts nothing.
			if (( endCursorPosn == 0 ) ||
				( startCursorPosn >= endCursorPosn )) return num;
				
			_filePtr.seek( startCursorPosn );									 
			while( true ) 
			{
				str = _filePtr.readLine();
				if ( str == null) break;																				
				  num++;                  
				  startCursorPosn = _filePtr.getFilePointer();
				  if ( startCursorPosn == endCursorPosn ) break;
			}
		}
		catch( IOException e ) {}
		return num;	
	}

	public final void recordCursorPositions()
	{ 
	    String str = "";
	    boolean bDatePatternFound = false;
	    String subStr = "";
        Date curDate = null;
        int numOfLines = 0;
        long cursorPosn = 0;
        long startCursorPosn = 0;
        
        _totalLines = 0;
			
		try
		{			
            _filePtr.seek( 0 );  // goto the beginning of the file.
						
			while( true )
			{
    			// Taken before readLine, so it is the start offset of the line about to be read,
    			// and it becomes a block's start.
    			cursorPosn = _filePtr.getFilePointer();
    			str = _filePtr.readLine();			

    			if ( str == null ) 
			    {                  
                    // End of file ends the last open block, which is stored here because no later
                    // date line will trigger the store.
                    if ( numOfLines>0 )                    
                    {
                        CursorInfo cursorInfo = new CursorInfo( startCursorPosn, numOfLines );
                        _cursorInfoTable.put( new OrderableDate( curDate ), cursorInfo );  
                    }    
                    if ( ServerLog._show._adminutil )  
                       ServerLog.info( "Length of " + _fileName +  " is ::"+ _filePtr.getFilePointer());  										
                    break; // get out of our loop 
			    }
				
                // Lines before the first dated line are skipped entirely, so they are not counted
                // in either total.
                if ( str.length() < DATEPATTERN_LENGTH ) 		
                {
                    // a continuation.add to line count of the current event
                    if ( bDatePatternFound )
                    {
                        numOfLines++;
                        _totalLines++;
                    }                    
                    continue;
                }

                String temp = new String(str);
                // The line is at least DATEPATTERN_LENGTH long here, so the cut cannot go out of
                // range.
                subStr = temp.substring( 0, DATEPATTERN_LENGTH );
                Date dateObj = getEmbeddedDate( subStr );
                if ( dateObj != null )
                {
                    if ( curDate == null )
                    {
                        // The first dated line opens the first block.
                        bDatePatternFound = true;
                        curDate = dateObj;
                        startCursorPosn = cursorPosn;
                        numOfLines++;
                        _totalLines++;
                        continue;
                    }
                    else if ( OrderableDate.isMatchingDate( curDate, dateObj ))
                    {
                        // A line whose date matches under OrderableDate.isMatchingDate extends the
                        // current block.
                        numOfLines++;
                        _totalLines++;
                        continue;
                    }
                    else
                    {
                        // a new event is found, store the previous event.
                        CursorInfo cursorInfo = new CursorInfo( startCursorPosn, numOfLines );
                        // A different date closes the current block. The new line starts the next
                        // block with a count of one and its own start offset.
                        _cursorInfoTable.put( new OrderableDate( curDate ), cursorInfo );
                        curDate = dateObj;    
                        numOfLines = 1;
                        _totalLines++;
                        if ( !bDatePatternFound ) // if this is the first entry.
                             bDatePatternFound = true;    
                        startCursorPosn = cursorPosn;
                    }                                        
                }
                // a continuation.add to line count of the current event
                else if ( curDate != null )
                {
                    // A long line without a date prefix is a continuation, but only once a block
                    // is open.
                    numOfLines++;
                    _totalLines++;
                }                    
			}
		}
		catch( IOException e ) 
		{
		    // The scan stops here, and blocks stored before the error stay in the table.
		    ServerLog.errorLog( "IOException being thrown is "+ e.getMessage());			
		}		

        // Dumps every stored date and its block, only when admin-utility logging is switched on.
        if ( ServerLog._show._adminutil ) 
        {
            SizedEnumeration keys = _cursorInfoTable.keys();
            while( keys.hasMoreElements())
            {
                OrderableDate oDate = (OrderableDate) keys.nextElement();
                CursorInfo info = (CursorInfo)_cursorInfoTable.get( oDate );
                     ServerLog.info( "Date:" + oDate );  
                     ServerLog.info( "cursorInfo : " + info.toString());      
            }            
	    }
	}
  
    public final int getTotalLines()
    {
        return _totalLines;
    }
    
    public final CursorInfo getOffset( OrderableDate date )
    {
        // Returns null when the scan found no block for that date.
        return (CursorInfo) _cursorInfoTable.get( date );        
    }
    
    public final boolean isDateExists( OrderableDate oDate )
    {
        if ( _cursorInfoTable.get( oDate ) != null )
            return true;
        else
            return false;    
    }
    
    public final OrderableDate[] getDates()
    {
        // Returns null rather than an empty array when nothing has been recorded. Dates come out
        // in the order of the table's key enumeration.
        OrderableDate[] dateArr = null;
        Enumeration eKeys = _cursorInfoTable.keys();
        if( eKeys.hasMoreElements() )            
        {
            dateArr = new OrderableDate[_cursorInfoTable.size()];                
            for ( int i=0; i<dateArr.length; i++ )
                dateArr[i] = (OrderableDate) eKeys.nextElement();        
            return dateArr;  
        }    
        else return dateArr; // null;        
    }
    
    private final Date getEmbeddedDate( String str )
    {
        Date dateObj = null;
        // A date is only recognised when the line opens with "[", and characters 1 to 10 are
        // parsed as MM/dd/yyyy in the US locale. Any parse failure yields null, so the line counts
        // as a continuation.
        if ( !str.startsWith("["))
            return null;
        try
        {
            String subStr = str.substring(1,11);		
            dateObj = DateUtils.parse( subStr, DATEFORMAT, Locale.US );            
        }
        catch ( DateUtils.DateFormatException e )
        {
            return null;
        }        
        return dateObj;
    }	
    
} // end LogFilePtr.java

//
// End of File
//
