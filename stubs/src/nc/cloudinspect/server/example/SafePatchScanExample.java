package nc.cloudinspect.server.example;

import java.util.List;
import java.util.Map;

import galnovex.dto.Group;
import nc.cloudinspect.server.impl.SafePatchScanImpl;

/**
 * Example that does the inspection server's part: creates the plug-in, calls it and prints what it
 * returns. Arguments: home [productVersion [version]]. Run it from the folder that holds MD5hash.zip.
 */
public class SafePatchScanExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		String productVersion = args.length > 1 ? args[1] : null;
		String ncVersion = args.length > 2 ? args[2] : null;
		Object[] result = new SafePatchScanImpl().excuteScan("example", productVersion, args[0], ncVersion);
		for (Group group : (List<Group>) result[0]) {
			System.out.println(group.getId() + " | " + group.getName() + " | " + group.getTip() + " | " + group.getLevel()
					+ " | " + group.getDepenonPatchName());
		}
		for (Map.Entry<String, String> entry : ((Map<String, String>) result[1]).entrySet()) {
			System.out.println(entry.getKey() + ":\n" + entry.getValue());
		}
	}
}
