import static org.junit.Assert.*;

import org.junit.Test;

public class Wordmax2StartTest {

	@Test
	public void withoutALicenceTheStartShowsTheLicenceForm() throws Exception {
		Wordmax2 app = (Wordmax2) Phone.start("Wordmax2");
		Phone.waitForScreen(ProtectorScreen.class);
		assertSame(app.protectorScreenHolderHolder, Phone.current());
	}
}
