/*
 * Extracts a zip archive into a target directory. Each file entry is written first to a single
 * staging file under subFolder and then renamed to the entry's path. The constructor stores the
 * paths, allocates an 8 KB buffer that every entry reuses, and creates the target directory; unzip
 * then streams the entries in order. Each entry path and the staging file are checked by canonical
 * path against the target directory before anything is written.
 */
package app.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor
{
    /**
     * targetDir is joined to entry names by plain string concatenation, so it must end with a
     * separator for entries to land inside it.
     */
    public String zipPath;
    public String targetDir;
    public String subFolder;
    public byte[] buffer;
    public ZipExtractor(String zipPath, String subFolder, String targetDir)
    {
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.subFolder = subFolder;
        buffer = new byte[8192];
        // in case it does not exist we go ahead and create target dir
        ensureDirectory("");
    }
    public static void copyStream(InputStream is, OutputStream os, byte[] buffer, int buffSize) throws IOException
    {
        int c;
        while( ( c = is.read(buffer) ) > 0)
            os.write(buffer, 0, c);
    }
    public final void ensureDirectory(String dir)
    {
        File directory = new File(targetDir + dir);
        if (!directory.isDirectory())
        {
            directory.mkdirs();
        }
    }

    public final void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception
    {
        // Canonical paths resolve ".." and symbolic links, so a name such as "../x" is caught even
        // though its raw string starts with the target. The separator suffix stops a sibling such
        // as "/data/outX" passing for "/data/out".
        String canonicalDestinationPath = new File(destDirectory).getCanonicalPath();
        String canonicalOutputPath = outputFile.getCanonicalPath();
        if (!canonicalOutputPath.equals(canonicalDestinationPath)
                && !canonicalOutputPath.startsWith(canonicalDestinationPath + File.separator))
        {
            String text =String.format("ensureZipPathSafety: Found Zip Path Traversal Vulnerability with %s,%s", canonicalOutputPath, canonicalDestinationPath);
            FileLogger.logMessage(text, AppConstants.logTag);
            // Thrown as a plain Exception rather than IOException, so unzip passes it on unwrapped
            // after its finally cleanup.
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalOutputPath));
        }
    }
    public void unzip() throws Exception {
        File fSourceZip = new File(zipPath);
        File targetDirectory = new File(targetDir);
        FileInputStream fis=null;
        ZipInputStream zis=null;
        File inputFile=null;
        OutputStream outputZipStream = null;
        // cleanup below only runs when extraction did not finish
        boolean completed = false;
        try
        {
            fis = new FileInputStream(fSourceZip);
            zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory())
                {
                    ensureZipPathSafety(new File(targetDir + ze.getName()), targetDir);
                    ensureDirectory(ze.getName()); // make sure dir will be there
                }
                else
                {
                    // Every file entry reuses this staging file before being renamed, so the
                    // staging file must also lie inside the target directory.
                    inputFile = new File(targetDirectory,subFolder);
                    ensureZipPathSafety(inputFile, targetDir);
                    File outputFile = new File(targetDir + ze.getName());
                    ensureZipPathSafety(outputFile, targetDir);
                    File outputParent = outputFile.getParentFile();
                    if (outputParent != null) outputParent.mkdirs();
                    // Opening the stream truncates the staging file for each entry.
                    outputZipStream = new BufferedOutputStream(new FileOutputStream(inputFile));
                    copyStream(zis, outputZipStream, buffer, 8192);
                    // The stream is closed before the rename so that all buffered bytes are on
                    // disk.
                    zis.closeEntry();
                    outputZipStream.close();
                    inputFile.renameTo(outputFile);
                    // this entry is done; nothing of it is left to clean up
                    inputFile = null;
                    outputZipStream = null;
                }
            }
            zis.close();
            completed = true;
            try{
                fis.close();
            }catch(Exception e){}
        }
        catch (IOException ioe)
        {
            // I/O failures surface unchecked, wrapped in a RuntimeException. Path check failures
            // propagate as thrown.
            throw new RuntimeException(ioe);
        }
        finally
        {
            if (!completed)
            {
                if(fis!=null) {
                    try{
                        fis.close();
                    }catch(Exception e){}
                }
                if(zis!=null) {
                    try{
                        zis.closeEntry();
                    }catch(Exception e){}
                }
                if(outputZipStream!=null) {
                    try{
                        outputZipStream.close();
                    }catch(Exception e){}
                }
                // Deletes the partly written staging file of the entry that failed.
                if(inputFile!=null){
                    try{
                        inputFile.delete();
                    }catch(Exception e){}
                }
            }
        }
    }
}
