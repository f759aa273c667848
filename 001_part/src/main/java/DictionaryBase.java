/**
 * Opens dictionary stores as bundled resources named "/path/" plus an extension, and reads the
 * entry count from the "i" store. isReady loads the index and pages, then saves the version on
 * success or 0 on failure. Failures in getCount do not throw: they leave the count at 0 and put a
 * message in errorMessage, E03 when the "i" store cannot be opened and E01 for any other error.
 */
public abstract class DictionaryBase extends DictionaryReader {
	
	private static final class MissingInstallException extends Exception {
		
		MissingInstallException(String message) {
			super(message);
		}
	}
	
	public final ResourceStream openStore(String extension) {
				
		return new ResourceFileStream(label.concat(extension));
	}
	
	public final int getCount() {
		
		int count = 0;
		ResourceStream target;
		
		try {
			target = openStore("i");
			try {
				if (!target.tryOpen())
					throw new MissingInstallException("E03: Brak pliku instalacyjnego bazy s\u0142ownika.");
				target.readString();
				count = target.readInt();
			}
			finally {
				target.close();
			}
		}
		catch (MissingInstallException e) {
			errorMessage = e.getMessage();
		}
		catch (Exception e) {
			errorMessage = "E01: B\u0142\u0105d podczas dost\u0119pu do systemu plik\u00f3w.";
		}
		
		return count;
	}
	
	public final boolean isReady() {
		
		boolean indexReady = false, pagesReady = false;
		
		// A version of 0 means none is known yet, so it is read from the install store.
		if (version == 0) {
			version = getCount();
		}
		indexReady = loadIndex();
		if (indexReady) {
			pagesReady = loadPages();
			openStores();
		}
		if (!indexReady | !pagesReady) {
			saveValue(0);			
		}
		else {
			saveValue(version);			
		}
		
		return indexReady & pagesReady;
	}
	
	public DictionaryBase(String name, String path) {
		
		super(name, path);
		label = "/" + path + "/";
	}
}
