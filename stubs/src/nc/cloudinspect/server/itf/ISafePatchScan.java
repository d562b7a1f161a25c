package nc.cloudinspect.server.itf;

/**
 * Stand-in for the inspection server's plug-in interface (the server is not available here).
 */
public interface ISafePatchScan {

	Object[] excuteScan(String serviceNum, String nchome) throws Exception;

	Object[] excuteScan(String serviceNum, String productVersion, String nchome, String ncVersion) throws Exception;
}
