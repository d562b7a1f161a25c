package nc.cloudinspect.server.utils;

/**
 * Stand-in for the inspection server's string helper: hands on to Apache Commons Lang.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
