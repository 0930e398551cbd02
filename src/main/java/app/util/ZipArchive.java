/*
 * Packs files into a ZIP archive and converts strings to and from GZIP bytes. For zipFiles, set
 * filePaths and zipPath, directly or through the two-argument constructor, and optionally
 * basePath, which is prefixed to each path when the file is opened. Each file becomes one entry
 * named after the text after its last '/'. compress and decompress do not use these fields.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchive {
	public String[] filePaths;
	public String zipPath;
	/**
	 * Empty means each path is opened as given. Otherwise the two are joined with no separator, so
	 * "/data/" plus "a.db" opens "/data/a.db".
	 */
	public String basePath = "";

	public ZipArchive() {
		super();
	}

	public ZipArchive(String[] filePaths, String zipPath) {
		super();
		this.filePaths = filePaths;
		this.zipPath = zipPath;
	}

	/**
	 * A file that cannot be opened is logged and skipped, and the remaining files are still added.
	 * If zipPath itself cannot be created, nothing is written. Two paths with the same final name
	 * give the same entry name, and putNextEntry then throws ZipException, an IOException that
	 * reaches the caller.
	 */
	public void zipFiles() throws IOException {

		try {
			BufferedInputStream origin;
			FileOutputStream destination = new FileOutputStream(zipPath);
			ZipOutputStream out = new ZipOutputStream(destination);
			int BUFFER = 2048;
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < filePaths.length; i++) {
				try {
					FileInputStream fi=null;
					if(basePath.equals("")){
					
						fi = new FileInputStream(filePaths[i]);
					}
					else
					{ 	
						fi = new FileInputStream(basePath + filePaths[i]);
					}
					
					origin = new BufferedInputStream(fi, BUFFER);

					// Example: "/data/db/app.db" gives the entry "app.db". A path with no '/'
					// gives lastIndexOf -1, so the start is 0 and the whole path becomes the name.
					ZipEntry entry = new ZipEntry(filePaths[i].substring(
							filePaths[i].lastIndexOf("/") + 1,
							filePaths[i].length()));
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
					}
					origin.close();

				} catch (FileNotFoundException e) {
					FileLogger.logException("Zip ", e, ZipArchive.class.getSimpleName());
					e.printStackTrace();
				}

			}
			out.close();
		} catch (FileNotFoundException e) {
			FileLogger.logException("Zip ", e,  ZipArchive.class.getSimpleName());
			e.printStackTrace();
		}
	}

	public byte[] compress(String str) {
		ByteArrayOutputStream byteStream = null;
		GZIPOutputStream gzip = null;
		byte[] compressed=null;
		// On Android the default charset is UTF-8, which matches the charset decompress uses.
		byte value[]= str.getBytes();
		try {
			byteStream = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(byteStream);
			gzip.write(value);
			gzip.close();
			compressed= byteStream.toByteArray();
			return compressed;
		} catch (Exception e) {

			FileLogger.logException("Zip ", e, ZipArchive.class.getSimpleName());
			e.printStackTrace();
		}
		return compressed;
	}

	public  String decompress(byte[] bytes) {
		String outStr = null;

		try {
			// The constructor reads the GZIP header, so input without one fails here, before
			// outStr is set. A failure later, inside the loop, returns the text read so far.
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
			BufferedReader bf = new BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8));

			char[] outBuf = new char[2048];
			int outCount;
			outStr = "";
			// Characters are read as they are, so line breaks are kept. The result is null if the
			// data is not valid GZIP.
			while ((outCount = bf.read(outBuf, 0, outBuf.length)) != -1) {
				outStr += new String(outBuf, 0, outCount);
			}
		} catch (IOException e) {

			FileLogger.logException("deCompress ", e, ZipArchive.class.getSimpleName());
		}
		return outStr;
	}

}
