/*
 * Orders QosList entries by ascending priority when sorting; compare casts both arguments, so
 * anything other than a QosList throws ClassCastException.
 */
package app.sh.iuiot.control.router;

import java.util.Comparator;

// Referenced classes of package app.sh.iuiot.control.router:
//            QosList, QosParcel

class QosListComparator
    implements Comparator
{

    QosListComparator(QosParcel parcel)
    {
        this.parcel = parcel;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareItems((QosList)o1, (QosList)o2);
    }

    public int compareItems(QosList a, QosList b)
    {
    	// Priorities 3 and 5 give -2, placing a before b.
    	return a.getPriority()-b.getPriority();
    }

    final QosParcel parcel;
}
