package nc.cloudinspect.server.utils;

import java.io.File;

/**
 * Stand-in for the inspection server's file helper.
 */
public class FileUtils {

	/** A file of that name in the working folder, where the scan tool unpacks its patch library. */
	public static File createFile(String name) {
		return new File(System.getProperty("user.dir"), name);
	}

	/** Deletes the file, a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Where the server would log for this home. */
	public static String getConfigFilePath(String nchome) {
		return nchome + File.separator + "nclogs" + File.separator + "cloudinspect.log";
	}
}
