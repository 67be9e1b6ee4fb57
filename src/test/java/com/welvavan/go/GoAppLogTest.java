package com.welvavan.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.Constants;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.log.LogFileWriter;
import com.welvavan.framework.base.log.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GoApp (the manifest's application) has run onCreate before the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GoAppLogTest {

    @Test
    public void logLinesGoToTheLogFolderGoAppSets() throws Exception {
        assertEquals("go", Constants.APP_NAME);
        File logDir = AppContext.getInstance().getLogDir();
        assertTrue(logDir.getPath().endsWith(
                FrameworkConfig.HLX_NAME + File.separator + "go" + File.separator + "logs"));

        Logger.error(this, "order %d failed", 42);
        LogFileWriter.flush();

        String text = new String(Files.readAllBytes(new File(logDir, "logs.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("GO Init end"));
        assertTrue(text, text.contains("GoAppLogTest") && text.contains("order 42 failed"));
    }
}
