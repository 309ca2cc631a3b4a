package cyroza.steampunkwatch1;

public final class R {
    public static final class array {
        public static final int backgroundValues=0x7f050007;
        public static final int backgrounds=0x7f050006;
        public static final int changeModeValues=0x7f050005;
        public static final int changeModes=0x7f050004;
        public static final int positionValues=0x7f050003;
        public static final int positions=0x7f050002;
        public static final int scaleValues=0x7f050001;
        public static final int scales=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int a1=0x7f020000;
        public static final int a2=0x7f020001;
        public static final int a3=0x7f020002;
        public static final int a4=0x7f020003;
        public static final int b1=0x7f020004;
        public static final int b2=0x7f020005;
        public static final int b3=0x7f020006;
        public static final int b4=0x7f020007;
        public static final int c1=0x7f020008;
        public static final int c2=0x7f020009;
        public static final int c3=0x7f02000a;
        public static final int c4=0x7f02000b;
        public static final int d1=0x7f02000c;
        public static final int d2=0x7f02000d;
        public static final int d3=0x7f02000e;
        public static final int d4=0x7f02000f;
        public static final int e1=0x7f020010;
        public static final int e2=0x7f020011;
        public static final int e3=0x7f020012;
        public static final int e4=0x7f020013;
        public static final int f1=0x7f020014;
        public static final int f2=0x7f020015;
        public static final int f3=0x7f020016;
        public static final int f4=0x7f020017;
        public static final int g1=0x7f020018;
        public static final int g2=0x7f020019;
        public static final int g3=0x7f02001a;
        public static final int g4=0x7f02001b;
        public static final int h1=0x7f02001c;
        public static final int h2=0x7f02001d;
        public static final int h3=0x7f02001e;
        public static final int h4=0x7f02001f;
        public static final int h5=0x7f020020;
        public static final int h6=0x7f020021;
        public static final int i1=0x7f020022;
        public static final int i10=0x7f020023;
        public static final int i11=0x7f020024;
        public static final int i12=0x7f020025;
        public static final int i13=0x7f020026;
        public static final int i14=0x7f020027;
        public static final int i15=0x7f020028;
        public static final int i2=0x7f020029;
        public static final int i3=0x7f02002a;
        public static final int i4=0x7f02002b;
        public static final int i5=0x7f02002c;
        public static final int i6=0x7f02002d;
        public static final int i7=0x7f02002e;
        public static final int i8=0x7f02002f;
        public static final int i9=0x7f020030;
        public static final int icon=0x7f020031;
        public static final int j1=0x7f020032;
        public static final int k1=0x7f020033;
        public static final int k2=0x7f020034;
        public static final int k3=0x7f020035;
        public static final int k4=0x7f020036;
        public static final int l1=0x7f020037;
        public static final int l2=0x7f020038;
        public static final int l3=0x7f020039;
        public static final int l4=0x7f02003a;
        public static final int m1=0x7f02003b;
        public static final int m2=0x7f02003c;
        public static final int m3=0x7f02003d;
        public static final int m4=0x7f02003e;
        public static final int thumbnail=0x7f02003f;
    }
    public static final class layout {
        public static final int ad=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060002;
        public static final int app_name2=0x7f060003;
        public static final int author=0x7f060000;
        public static final int description=0x7f060001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int preferences_noad=0x7f040001;
        public static final int wallpaper=0x7f040002;
    }
}
