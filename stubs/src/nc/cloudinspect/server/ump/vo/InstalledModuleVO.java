package nc.cloudinspect.server.ump.vo;

/**
 * Stand-in for the inspection server's record of one installed module.
 */
public class InstalledModuleVO {

	private final String version;
	private final String[] patchVersions;

	public InstalledModuleVO(String version, String[] patchVersions) {
		this.version = version;
		this.patchVersions = patchVersions;
	}

	public String getVersion() {
		return version;
	}

	public String[] getPatchVersions() {
		return patchVersions;
	}
}
