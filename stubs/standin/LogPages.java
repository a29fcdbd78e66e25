// A stand-in for the X-Plore server (XJS): not part of the API. The pages of a log file
// that an administration client reads.
package standin;

import com.i2.explore.jaguar.common.adminutil.CursorInfo;
import com.i2.explore.jaguar.common.adminutil.LogFilePtr;
import com.i2.explore.jaguar.common.adminutil.OrderableDate;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.xdapi.XDException;

import java.util.Date;
import java.util.Vector;

/**
 * A log file read in pages of lines through the project's LogFilePtr: all its entries,
 * or those of one day (the filter date). The lines are those of the file when the
 * reading began. Pages are numbered from 1; the current page is the last one read.
 */
public class LogPages {

    LogPages(String fileName, int pageSize, Date filterDate) throws XDException {
        _fileName = fileName;
        _ptr = new LogFilePtr(fileName);
        _ptr.recordCursorPositions();
        _filterDate = filterDate;
        if (filterDate == null) {
            _lines = _ptr.getTotalLines();
        }
        else {
            CursorInfo day = _ptr.getOffset(new OrderableDate(filterDate));
            _start = day == null ? 0 : day._cursorPosn;
            _lines = day == null ? 0 : day._numOfLines;
        }
        setPageSize(pageSize);
    }

    void setPageSize(int pageSize) throws XDException {
        if (pageSize < 1) {
            throw new XDException("Invalid page size " + pageSize);
        }
        _pageSize = pageSize;
        _current = 0;
    }

    int pageSize() {
        return _pageSize;
    }

    int pageCount() {
        return (_lines + _pageSize - 1) / _pageSize;
    }

    int current() {
        return _current;
    }

    String fileName() {
        return _fileName;
    }

    Date filterDate() {
        return _filterDate;
    }

    /** The lines of page n, which becomes the current page; none if there is no such page. */
    Vector page(int n) {
        Vector v = new Vector();
        if (n < 1 || n > pageCount()) {
            return v;
        }
        _current = n;
        int skip = (n - 1) * _pageSize;
        String[] lines = _ptr.getPage(_ptr.skipLines(_start, skip), Math.min(_pageSize, _lines - skip));
        for (int i = 0; i < lines.length && lines[i] != null; i++) {
            v.addElement(lines[i]);
        }
        return v;
    }

    void close() {
        _ptr.close();
    }

    private String _fileName;
    private LogFilePtr _ptr;
    private Date _filterDate;
    private long _start = 0;
    private int _lines;
    private int _pageSize;
    private int _current = 0;
}
