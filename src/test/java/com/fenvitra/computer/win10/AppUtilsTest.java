/*
 * Packs a folder that holds a subfolder, together with a loose file, using AppUtils.zip inside a
 * JUnit temporary folder. It then unpacks the archive with AppUtils.unzip and checks that each
 * file's text comes back under its own relative path.
 */
package com.fenvitra.computer.win10;

import com.fenvitra.computer.win10.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The archive helpers the file explorer's compress and extract run on.
 */
public class AppUtilsTest {
    /**
     * TemporaryFolder makes a new root for each test and deletes it, with everything made under
     * it, when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipRestoresFoldersAndFiles() throws Exception {
        File docs = tmp.newFolder("docs");
        new File(docs, "sub").mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "sub/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        File single = tmp.newFile("note.txt");
        Files.write(single.toPath(), "note".getBytes(StandardCharsets.UTF_8));

        File zip = new File(tmp.getRoot(), "docs.zip");
        // Entries are named from each path's own name down, so the folder packs as docs/... and
        // the loose file as note.txt, which are the paths read back below.
        assertTrue(AppUtils.zip(new String[]{docs.getPath(), single.getPath()}, zip));
        File out = tmp.newFolder("out");
        // unzip returns true only when it found at least one entry.
        assertTrue(AppUtils.unzip(zip, out));

        assertEquals("alpha", new String(Files.readAllBytes(new File(out, "docs/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(new File(out, "docs/sub/b.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("note", new String(Files.readAllBytes(new File(out, "note.txt").toPath()), StandardCharsets.UTF_8));
    }
}
