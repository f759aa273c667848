/*
 * Opens the named stream from the application's bundled resources through getResourceAsStream.
 */
import java.io.DataInputStream;

public final class ResourceFileStream extends ResourceStream {
	
	public final boolean open() {
		
		boolean success = false;
		
		if (stream != null) {
			return true;
		}
		position = 0;
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(name));
			success = true;
		}
		catch (Exception e) { }
		
		return success;
	}
	
	/**
	 * Empty, so the stream stays set and a later open returns true without reloading or resetting
	 * position.
	 */
	public final void close() {
	}

	public ResourceFileStream(String name) {
		
		super(name);
	}
}
