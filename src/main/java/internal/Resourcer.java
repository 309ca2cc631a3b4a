/*
 * Groups the drawable resource ids for each watch-face element into static arrays, so a caller
 * picks a variant of an element by its index in that element's array. Most groups have four
 * variants, the decor group six, the body group fifteen and the device group one. The class also
 * exposes the preferences XML id and cannot be instantiated.
 */
package internal;

import cyroza.steampunkwatch1.R;

public class Resourcer
{
    public final static int[]  BITMAPRIDS_BACK   = new int[] {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4}; // BACKGROUNDS
    public final static int[]  BITMAPRIDS_MOON   = new int[] {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4}; // MOON 
    public final static int[]  BITMAPRIDS_SUN    = new int[] {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4}; // SUN  
    public final static int[]  BITMAPRIDS_NUM10  = new int[] {R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4}; // TENS DIGITS
    public final static int[]  BITMAPRIDS_NUM1   = new int[] {R.drawable.e1, R.drawable.e2, R.drawable.e3, R.drawable.e4}; // UNITS DIGITS
    public final static int[]  BITMAPRIDS_MONTH  = new int[] {R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4}; // MONTH
    public final static int[]  BITMAPRIDS_DAY    = new int[] {R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4}; // DAY
    public final static int[]  BITMAPRIDS_DECOR  = new int[] {R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.h5, R.drawable.h6}; // DECORS
    /**
     * Listed in numeric order (i1 to i15) even though the generated ids follow alphabetical order
     * (i1, i10, i11, ..., i2), so index 9 yields i10 and index 1 yields i2.
     */
    public final static int[]  BITMAPRIDS_BODY   = new int[] {R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6, R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13, R.drawable.i14, R.drawable.i15 }; // BODIES
    public final static int[]  BITMAPRIDS_DEVICE = new int[] {R.drawable.j1}; // DEVICE
    public final static int[]  BITMAPRIDS_HOUR   = new int[] {R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4}; // HOUR
    public final static int[]  BITMAPRIDS_MINUTE = new int[] {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4}; // MINUTE
    public final static int[]  BITMAPRIDS_SECOND = new int[] {R.drawable.k1, R.drawable.k2, R.drawable.k3, R.drawable.k4}; // SECOND

    /**
     * Kept as a constant here so that code reading preferences refers to the layout through this
     * class.
     */
    public final static int PREFERENCES_XML_RID = R.xml.preferences;
    private Resourcer() {}
}
