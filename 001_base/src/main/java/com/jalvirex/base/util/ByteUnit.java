/*
 * Converts whole amounts between six binary byte units that are each a power of 1024 apart, C0
 * through C5. Each of the six constants overrides all six conversion methods. Converting to a
 * larger unit divides and drops the remainder toward zero. Converting to a smaller unit multiplies
 * through x, which clamps at Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping. No state is
 * kept, so the methods may be called in any order.
 */
package com.jalvirex.base.util;

public enum ByteUnit {
	BYTE {
		@Override
		public long toByte(long d) {
			return d;
		}
		@Override
		public long toKB(long d) {
			// Integer division truncates toward zero, so 1500 bytes gives 1 KB, 1023 gives 0 and
			// -1500 gives -1.
			return d/(C1/C0);
		}

		@Override
		public long toMB(long d) {
			return d/(C2/C0);
		}
		
		@Override
		public long toGB(long d) {
			return d/(C3/C0);
		}
		
		@Override
		public long toTB(long d) {
			return d/(C4/C0);
		}
		
		@Override
		public long toPB(long d) {
			return d/(C5/C0);
		}
	},
	KB {
		@Override
		public long toByte(long d) {
			// The amount is multiplied by 1024 through x, so 3 KB gives 3072 bytes, and any d
			// above Long.MAX_VALUE/1024 returns Long.MAX_VALUE.
			return x(d, C1/C0, Long.MAX_VALUE);
		}
		
		@Override
		public long toKB(long d) {
			return d;
		}
		
		@Override
		public long toMB(long d) {
			return d/(C2/C1);
		}
		
		@Override
		public long toGB(long d) {
			return d/(C3/C1);
		}
		
		@Override
		public long toTB(long d) {
			return d/(C4/C1);
		}
		
		@Override
		public long toPB(long d) {
			return d/(C5/C1);
		}
	},
	MB {
		@Override
		public long toByte(long d) {
			return x(d, C2/C0, Long.MAX_VALUE);
		}
		
		@Override
		public long toKB(long d) {
			return x(d, C2/C1, Long.MAX_VALUE);
		}
		
		@Override
		public long toMB(long d) {
			return d;
		}
		
		@Override
		public long toGB(long d) {
			return d/(C3/C2);
		}
		
		@Override
		public long toTB(long d) {
			return d/(C4/C2);
		}
		
		@Override
		public long toPB(long d) {
			return d/(C5/C2);
		}
	},
	GB {
		@Override
		public long toByte(long d) {
			return x(d, C3/C0, Long.MAX_VALUE);
		}
		
		@Override
		public long toKB(long d) {
			return x(d, C3/C1, Long.MAX_VALUE);
		}
		
		@Override
		public long toMB(long d) {
			return x(d, C3/C2, Long.MAX_VALUE);
		}
		
		@Override
		public long toGB(long d) {
			return d;
		}
		
		@Override
		public long toTB(long d) {
			return d/(C4/C3);
		}
		
		@Override
		public long toPB(long d) {
			return d/(C5/C3);
		}
	},
	TB {
		@Override
		public long toByte(long d) {
			return x(d, C4/C0, Long.MAX_VALUE);
		}
		
		@Override
		public long toKB(long d) {
			return x(d, C4/C1, Long.MAX_VALUE);
		}
		
		@Override
		public long toMB(long d) {
			return x(d, C4/C2, Long.MAX_VALUE);
		}
		
		@Override
		public long toGB(long d) {
			return x(d, C4/C3, Long.MAX_VALUE);
		}
		
		@Override
		public long toTB(long d) {
			return d;
		}
		
		@Override
		public long toPB(long d) {
			// Only 1024 TB make one PB, so 2047 TB returns 1 and 1023 TB returns 0.
			return d/(C5/C4);
		}
	},
	PB {
		@Override
		public long toByte(long d) {
			// C5/C0 is 2^50, so any d above 8191 saturates to Long.MAX_VALUE.
			return x(d, C5/C0, Long.MAX_VALUE);
		}
		
		@Override
		public long toKB(long d) {
			return x(d, C5/C1, Long.MAX_VALUE);
		}
		
		@Override
		public long toMB(long d) {
			return x(d, C5/C2, Long.MAX_VALUE);
		}
		
		@Override
		public long toGB(long d) {
			return x(d, C5/C3, Long.MAX_VALUE);
		}
		
		@Override
		public long toTB(long d) {
			return x(d, C5/C4, Long.MAX_VALUE);
		}
		
		@Override
		public long toPB(long d) {
			return d;
		}
	};
	
	/**
	 * Multiplies d by m, saturating at Long.MAX_VALUE or Long.MIN_VALUE when the product would
	 * pass over.
	 */
	private static long x(long d, long m, long over) {
		// The bound is found by dividing over by m before any multiplication, so the check cannot
		// overflow itself. With m = 1024 the largest d kept is 9007199254740991, and its product
		// 9223372036854774784 still fits. Every caller passes Long.MAX_VALUE as over.
		if(d > over/m) return Long.MAX_VALUE;
		// Negative amounts are checked against the negated bound, so an unclamped result never
		// falls below -(over/m)*m.
		if(d < -(over/m)) return Long.MIN_VALUE;
		return d*m;
	}
	
	/**
	 * C0 through C5 are 1024 raised to the powers 0 to 5. The methods use ratios of them, such as
	 * C3/C1 = 1048576, the number of KB in one GB.
	 */
	private static final long C0 = 1L;
	private static final long C1 = C0 * 1024L;
	private static final long C2 = C1 * 1024L;
	private static final long C3 = C2 * 1024L;
	private static final long C4 = C3 * 1024L;
	private static final long C5 = C4 * 1024L;
	private static final long MAX = Long.MAX_VALUE;
	
	/**
	 * Convert the given amount in this unit to bytes.
	 */
	public long toByte(long d) {throw new UnsupportedOperationException();}
	
	/**
	 * Convert the given amount in this unit to kilobytes.
	 */
	public long toKB(long d) {throw new UnsupportedOperationException();}
	
	/**
	 * Convert the given amount in this unit to megabytes.
	 */
	public long toMB(long d) {throw new UnsupportedOperationException();}
	
	/**
	 * Convert the given amount in this unit to gigabytes.
	 */
	public long toGB(long d) {throw new UnsupportedOperationException();}
	
	/**
	 * The base body only runs for a constant that does not override it, and each of the six
	 * constants overrides it, as it does the other five.
	 */
	public long toTB(long d) {throw new UnsupportedOperationException();}
	
	public long toPB(long d) {throw new UnsupportedOperationException();}
}
