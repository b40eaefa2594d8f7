package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events;

/**
 * Bit masks for event ids and listener subscriptions. Each combined mask is the union of the
 * single bits just above it.
 */
public class EventFlags
{
	public static long FLAG_1 = 0x1;
	public static long FLAG_2 = 0x2;
	public static long FLAG_4 = 0x4;
	public static long FLAG_7 = FLAG_1 | FLAG_2 | FLAG_4;

	public static long FLAG_8 = 0x8;
	public static long FLAG_16 = 0x10;
	public static long FLAG_24 = FLAG_8 | FLAG_16;

	public static long FLAG_32 = 0x20;
	public static long FLAG_64 = 0x40;
	public static long FLAG_128 = 0x80;
	public static long FLAG_256 = 0x100;
	public static long FLAG_384 = FLAG_128 | FLAG_256;

	public static long FLAG_512 = 0x200;
	public static long FLAG_1024 = 0x400;
	public static long FLAG_1536 = FLAG_512 | FLAG_1024;

	/**
	 * This is the same bit as FLAG_1024, so FLAG_1536 (0x600) and FLAG_3072 (0xC00) both contain
	 * 0x400.
	 */
	public static long FLAG_1024_ALT = 0x400;
	public static long FLAG_2048 = 0x800;
	public static long FLAG_3072= FLAG_1024_ALT | FLAG_2048;

	public static long FLAG_4096 = 0x1000;
	public static long FLAG_8192 = 0x2000;
	public static long FLAG_12288 = FLAG_4096 | FLAG_8192;

	public static long FLAG_16384 = 0x4000;
	public static long FLAG_32768 = 0x8000;
	public static long FLAG_49152 = FLAG_16384 | FLAG_32768;

	public static long FLAG_65536 = 0x10000;
	public static long FLAG_131072 = 0x20000;
	public static long FLAG_196608 = FLAG_65536 | FLAG_131072;

	public static long FLAG_262144 = 0x40000;
	public static long FLAG_524288 = 0x80000;
	public static long FLAG_786432 = FLAG_262144 | FLAG_524288;

	public static long FLAG_1048576 = 0x100000;
	public static long FLAG_2097152 = 0x200000;
	public static long FLAG_4194304 = 0x400000;

	public static long FLAG_16777216 = 0x1000000;
	public static long FLAG_33554432 = 0x2000000;
	public static long FLAG_50331648 = FLAG_16777216 | FLAG_33554432;

	public static long FLAG_67108864 = 0x4000000;
	public static long FLAG_134217728 = 0x8000000;
	public static long FLAG_201326592 = FLAG_67108864 | FLAG_134217728;

	public static long FLAG_134217728_ALT = 0x8000000;
	public static long FLAG_268435456 = 0x10000000;
	public static long FLAG_402653184 = FLAG_134217728_ALT | FLAG_268435456;

	public static long FLAG_536870912 = 0x20000000;
	public static long FLAG_1073741824 = 0x40000000;

	public EventFlags()
	{
	}

	/**
	 * With patch FLAG_7 (0x7) and keys FLAG_2 (0x2), 0x7 & 0x2 = 0x2, so the result is true. With
	 * patch FLAG_8 and keys FLAG_24 (0x18), the AND gives 0x8, so the result is false. A zero on
	 * either side always gives false.
	 */
	public static boolean hasFlags(long patch, long keys)
	{
		boolean result = false;
		// both values must have the same sign and every bit of keys must be set in patch
		if (patch < 0L && keys < 0L || patch > 0L && keys > 0L)
		{
			result = (patch & keys) == keys;
		}
		return result;
	}
}
