package nc.cloudinspect.server.service.ump;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.cloudinspect.server.ump.vo.InstalledModuleVO;

/**
 * Stand-in for the inspection server's record of installed modules. It reads
 * {@code <home>/installed_modules.txt}: one module a line, "name version [patchVersion ...]"
 * separated by spaces; the first line is the platform.
 */
public class UMPService {

	public static final String MODULE_FILE = "installed_modules.txt";

	/** The platform's version: the version on the first line. */
	public String getNCVersion(String nchome) throws Exception {
		List<InstalledModuleVO> modules = getAllModules(nchome);
		return modules.isEmpty() ? null : modules.get(0).getVersion();
	}

	/** The modules in file order. */
	public List<InstalledModuleVO> getAllModules(String nchome) throws Exception {
		List<InstalledModuleVO> modules = new ArrayList<>();
		for (String line : Files.readAllLines(new File(nchome, MODULE_FILE).toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length >= 2) {
				modules.add(new InstalledModuleVO(fields[1], Arrays.copyOfRange(fields, 2, fields.length)));
			}
		}
		return modules;
	}
}
