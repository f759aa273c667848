/*
 * Wraps a DataInputStream with a running byte position, so callers can read big-endian ints,
 * length-prefixed strings and raw blocks, and seek to any offset. A forward seek skips bytes. A
 * backward seek closes the stream, reopens it through the subclass's open and skips from the
 * start. The read methods catch their own failures rather than throwing, and leave position
 * unchanged when a read fails.
 */
import java.io.DataInputStream;
import java.io.IOException;

public abstract class ResourceStream {
	
	public DataInputStream stream;
	public long position;
	public String name;
	
	private static String decodeText(byte[] data) {
		
		StringBuffer buffer;
		
		buffer = new StringBuffer();
		for (int i = 0; i < data.length; ++i) {
			// Each byte is bit-inverted before it is turned into a character.
			buffer.append(CharDecoder.decode((byte)(~data[i])));			
		}
		return buffer.toString();
	}
	
	private void reopen() throws IOException {
		
		stream.close();
		stream = null;
		// Clearing stream first matters, because open returns at once while stream is still set.
		tryOpen();
	}

	private void skipBytes(long bytes) throws IOException {
		
		byte[] buffer = new byte[1024];
		long blocks, remainder;
		
		blocks = bytes / buffer.length;
		// Example: 2500 bytes gives 2 full 1024-byte reads and a final read of 452.
		remainder = bytes % buffer.length;
		
		try {
			for (long i = 0; i < blocks; ++i) {
				stream.readFully(buffer, 0, buffer.length);
			}
			stream.readFully(buffer, 0, (int)remainder);
		}
		catch (Exception e) { }
	}

	public final int readInt() throws IOException {
		
		int result = 0;
		
		try {
			byte[] buffer = new byte[4];
			
			stream.readFully(buffer, 0, 4);
			for (int i = 0; i < 4; ++i) {
				// Big-endian: the bytes 00 00 01 02 give 258.
				result <<= 8;
				result |= (buffer[i] & 0xff);
			}
			position += 4;
		}
		catch (Exception e) { }
		
		return result;
	}
	
	public abstract boolean open();
	
	/**
	 * Reads the whole length, even where the stream hands it out in smaller parts.
	 */
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		
		int result = 0;
		
		try {
			stream.readFully(buffer, offset, length);
			result = length;
			position += length;
		}
		catch (Exception e) { }

		return result;
	}
	
	public final String readString() throws IOException {
		
		byte[] buffer = null;
		
		try {
			byte[] lenArr = new byte[1];
		
			stream.read(lenArr, 0, lenArr.length);
			// The format is one length byte followed by that many bytes of text.
			buffer = new byte[lenArr[0]];
			stream.readFully(buffer, 0, buffer.length);
			position += (1 + lenArr[0]);
		}
		catch (Exception e) { }

		return decodeText(buffer);
	}
	
	public final void rewind() throws IOException {
		
		reopen();
		position = 0;
	}

	public final void seek(long offset) throws IOException {
		
		if (offset > position) {
			skipBytes(offset - position);
			position += (offset - position);
		}
		else if (offset < position) {
			rewind();
			skipBytes(offset);
			position = offset;
		}
	}
	
	public void close() {
		
		try {
			stream.close();
			stream = null;
		}
		catch (Exception e) { }
	}

	public final boolean tryOpen() {
		
		return open();
	}
	
	public ResourceStream(String name) {
		
		this.name = name;
	}
}
