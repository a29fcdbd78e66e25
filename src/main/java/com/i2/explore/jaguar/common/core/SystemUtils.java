package com.i2.explore.jaguar.common.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.Vector;

public class SystemUtils {

	private SystemUtils( ) {
	}

	public static boolean pauseSeconds( int sec ) {
		// Only valid for sec up to 2147483; a larger product overflows int.
		return pauseMilliseconds( sec * 1000 );
	}// end pauseSeconds( int sec )

	public static boolean pauseMilliseconds( int mSec ) {
		boolean ok = true;
		try {
			// A negative value makes Thread.sleep throw IllegalArgumentException, which is not
			// caught here.
			Thread.sleep( mSec );
		} catch( InterruptedException e ) {
			// Thread.sleep clears the interrupt status when it throws, so the false return is the
			// only signal left.
			ok = false;

			ServerLog.errorLog( "Unexpected Thread.sleep interruption" );
			ServerLog.errorLog( "  Thread = " + Thread.currentThread( ).getName( ) );
			ServerLog.errorLog( "  Exception = " + e );
		}// end catch InterruptedException
		return ok;
	}// end pauseMilliseconds( int mSec )

	/**
	 * Get Java constant name
	 * 
	 * @param cls Class containing all constants
	 * @param val Constant value being searched for
	 * @return Constant name
	 */
	public static String getConstantJavaName( Class cls, Object val ) {

		Field foundField = null;

		Field[ ] fields = cls.getFields( );

		for( int i = 0; i < fields.length; ++i ) {

			Field field = fields[ i ];

			int modifiers = field.getModifiers( );

			// getFields yields only public fields, inherited ones included.
			if(!Modifier.isFinal(modifiers)|| !Modifier.isStatic(modifiers)) {
				// skip fields that are not constants
				continue;
			}

			Object fieldValue = null;

			try {
				fieldValue = field.get( null );
			} catch( IllegalAccessException e ) {
				throw new RuntimeException( "Error getting value from " + field + ": " + e );
			}

			boolean isEqual = false;

			if( fieldValue == null ) {
				isEqual = ( val == null );
			} else {
				if(val == null) {
					isEqual = false;
				} else {
					isEqual = val.equals( fieldValue );
				}

			}

			if( isEqual ) {

				if( foundField != null ) {

					// Both failure cases return message text, never null.
					return "More than one constant in " + cls.getName( );
				}
				foundField = field;
			}
		}

		if( foundField == null ) {
			return "Unknown " + cls.getName( ) + "  constant " + val;
		}

		return foundField.getName( );
	}

	public static String[] getStackTrace( ) {

		StringWriter sw = new StringWriter( );

		try {
			throw new Exception( );
		} catch( Exception ex ) {
			ex.printStackTrace( new PrintWriter( sw ) );
		}

		StringReader sr = new StringReader( sw.toString( ) );

		BufferedReader exReader = new BufferedReader( sr );

		Vector lineVec = new Vector( );

		try {
			// The first line is the exception header and the second is this method's own frame, so
			// the result starts at the caller.
			exReader.readLine( ); // skip first
			exReader.readLine( ); // skip second

			String line = null;
			while( ( line = exReader.readLine( ) ) != null ) {

				lineVec.addElement( line );
			}
		} catch( IOException ex ) {
			return new String[ 0 ];
		}

		String[ ] lineArr = new String[ lineVec.size( ) ];

		for( int i = 0; i < lineArr.length; ++i ) {

			lineArr[ i ] = (String) lineVec.elementAt( i );
		}

		return lineArr;
	}

	public static int getSizeOfObject( Serializable obj ) {
		int size = -1;
		if( obj == null ) {
			size = 0;
		} else {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream( );

				ObjectOutputStream oos = new ObjectOutputStream( baos );

				oos.writeObject( obj );

				oos.close( );

				// Read after close so buffered block data has been flushed into baos.
				size = baos.size( );
			} catch( IOException ex ) {
				// -1 marks any object graph that cannot be serialized.
				size = -1;
			}
		}
		return size;
	}

	public static int getSizeOfObject( Serializable[ ] arr ) {
		int vArraySize = -1;
		if( arr == null ) {
			vArraySize = 0;
		} else {
			Vector vec = new Vector( );
			vec.add( arr );

			int vecSize = getSizeOfObject( vec );

			// Size of a Vector holding the array minus an empty Vector's size, so the result
			// estimates the array alone. If either serialization fails, this arithmetic mixes in
			// -1.
			vArraySize = vecSize - VECTOR_REFERENCE_SIZE;
		}
		return vArraySize;
	}
	
	/**
	 * Use quickSort to sort array of objects
	 */
	public static void quickSort( Comparator comp, Object[ ] a ) {
		// An empty array gives hi0 = -1 and returns at once.
		quickSort( comp, a, 0, a.length - 1 );
	}

	private static void quickSort( Comparator comp, Object[ ] a, int lo0, int hi0 ) {

		int lo = lo0;
		int hi = hi0;

		if( hi0 <= lo0 ) {
			// array is sorted
			return;
		}

		// Pick the middle element as pivot.

		Object mid = a[ ( lo0 + hi0 ) / 2 ];

		// Hoare partition. Afterwards hi < lo, and the two recursive ranges hold elements not
		// above and not below the pivot. The sort is not stable.
		while( lo <= hi ) {
			// find item to swap on left
			while( lo < hi0 && comp.compare( a[ lo ], mid ) < 0 ) {
				lo = lo + 1;
			}

			// find item to swap on right
			while( hi > lo0 && comp.compare( a[ hi ], mid ) > 0 ) {
				hi = hi - 1;
			}

			// check if indices still in correct order

			if( lo <= hi ) {

				// swap values from the indices

				swap( a, lo, hi );

				// scoot in one pace closer to the middle

				lo = lo + 1;
				hi = hi - 1;
			}
		}

		// now sort the left side of the array (range is from pointers)
		// don't sort the left side of the array if only one item.
		if( lo0 < hi ) {
			quickSort( comp, a, lo0, hi );
		}

		// now sort the right side of the array (range is from pointers)
		// don't sort the right side of the array if only one item.
		if( lo < hi0 ) {
			quickSort( comp, a, lo, hi0 );
		}
	}

	private static void swap( Object[ ] a, int i, int j ) {

		Object temp = a[ i ];
		a[ i ] = a[ j ];
		a[ j ] = temp;
	}
	/**
	 * Static initializer computing the serialized size of an empty Vector, the wrapper overhead
	 * subtracted by the array overload.
	 */
	private static final int VECTOR_REFERENCE_SIZE = getSizeOfObject( new Vector( ) );

}// end class SystemUtils
