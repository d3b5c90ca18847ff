/*
 * Builds numeric ids from the millisecond clock, a datacenter id, a worker id and a
 * per-millisecond counter, packed into one long: bits 0-3 hold the counter, bits 4-8 the worker
 * id, bits 9-18 the datacenter id, and the milliseconds since twepoch start at bit 19. Callers get
 * the shared object through instance() and call code(), which stores the two mark codes and
 * returns the next id as a decimal string. nextId keeps lastTimestamp and sequence between calls,
 * and each public method is synchronized.
 */
package cn.com.torvevio.cp.common.utils;

/**
 * 代码生成器工具类
 */
public final class GeneratorCodeUtils {

	private final long twepoch = 1361753741828L;// 常量时间戳(毫秒)
	private final long workerIdBits = 5L;// worker（机器）id所占的位数
	private final long datacenterIdBits = 10L;// datacenterId所占的位数
	private final long maxWorkerId = -1L ^ (-1L << workerIdBits);// 支持的最大workerId，结果是31
	private final long maxDatacenterId = -1L ^ (-1L << datacenterIdBits);// 支持的最大datacenterId，结果是1023
	private final long sequenceBits = 4L;// 序列在id中占的位数
	private final long workerIdShift = sequenceBits;// 机器id向左偏移位数
	private final long datacenterIdShift = sequenceBits + workerIdBits;// 数据中心id向左偏移位数，9
	private final long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;// 时间戳向左的偏移位数
	/**
	 * Equals 15, so at most 16 ids fit in one millisecond.
	 */
	private final long sequenceMask = -1L ^ (-1L << sequenceBits);// 生成序列的掩码，4位

	private static GeneratorCodeUtils instance = null;
	// worker id ， 以每台机器作为一个worker
	private long workerId;
	// 数据中心id
	private long datacenterId;
	// 自增序列，4位
	private long sequence = 0L;
	private long lastTimestamp = -1L; // 上次生成时间戳

	private GeneratorCodeUtils() {

	}

	public static synchronized GeneratorCodeUtils instance() {
		if (instance == null) {
			instance = new GeneratorCodeUtils();
		}
		return instance;
	}

	private GeneratorCodeUtils(int markCode, int projectMarkCode) {
		// sanity check for workerId
		if (workerId > maxWorkerId || workerId < 0) {
			throw new IllegalArgumentException(
					String.format("worker Id can't be greater than %d or less than 0", maxWorkerId));
		}
		if (datacenterId > maxDatacenterId || datacenterId < 0) {
			throw new IllegalArgumentException(
					String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId));
		}
		this.workerId = markCode;
		this.datacenterId = projectMarkCode;
	}

	public synchronized long nextId() {
		long timestamp = timeGen();
		// Refuses to run while the clock is behind the last id's time, since ids built then could
		// repeat earlier ones.
		if (timestamp < lastTimestamp) {
			throw new RuntimeException(
					String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds",
							lastTimestamp - timestamp));
		}

		if (lastTimestamp == timestamp) {
			// 当前毫秒内，则+1
			sequence = (sequence + 1) & sequenceMask;
			// The counter wrapped, for example 15 + 1 = 16, and 16 & 15 = 0, so this millisecond
			// is used up.
			if (sequence == 0) {
				// 当前毫秒内计数满了，则等待下一毫秒
				timestamp = tilNextMillis(lastTimestamp);
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		// ID偏移组合生成最终的ID，并返回ID
		return ((timestamp - twepoch) << timestampLeftShift) | (datacenterId << datacenterIdShift)
				| (workerId << workerIdShift) | sequence;
	}

	/**
	 * Busy-waits, rereading the clock until it passes lastTimestamp.
	 */
	protected long tilNextMillis(long lastTimestamp) {
		long timestamp = timeGen();
		while (timestamp <= lastTimestamp) {
			timestamp = timeGen();
		}
		return timestamp;
	}

	protected long timeGen() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取随机生成码的方法
	 * 
	 * @param markCode
	 *            项目mark值
	 * @param projectMarkCode
	 *            项目mark值
	 * @return 返回生成的随机码
	 */
	public synchronized String code(int markCode, int projectMarkCode) {
		// The mark codes overwrite the fields on every call, so later ids carry these values until
		// another call changes them.
		if (instance != null) {
			this.workerId = markCode;
			this.datacenterId = projectMarkCode;
		}
		return String.valueOf(instance.nextId());
	}
}
