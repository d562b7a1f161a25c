/*
 * Reorders scan result groups so that patches with declared dependencies come first, and labels
 * them with comma-joined dependency names and codes. getPatchOrder decrypts and parses the order
 * configuration that getCtfFile finds, keeping the patch list for the home version. generateResult
 * matches those entries against the group names. main prints each entry's dependency names.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.dto.PatchOrderCtfInfo;
import galnovex.dto.PatchOrderInfo;
import galnovex.dto.PatchOrderItem;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.FileEncode;
import galnovex.util.XMLStrToObject;

public class PatchOrderService {
    private static final Logger log  = LoggerFactory.getLogger(PatchOrderService.class);
    /**
     * An entry matches a group by entry id against group name, not group id. Dependency names and
     * codes are joined with commas, so names [a, b] become "a,b". The groups are changed in place,
     * but a new list is returned. Within the dependent part and the rest, the original order is
     * kept.
     */
    public static List<Group> generateResult(List<Group> result) throws Exception {
        List<Group> orderResultList = new ArrayList<>();
        List<Group> unOrderResultList = new ArrayList<>();
        List<Group> totalResult = new ArrayList<>();
        List<PatchOrderItem> orderPatchName = getPatchOrder();
        for (PatchOrderItem patchName : orderPatchName) {
            for (Group item : result) {
                if (patchName.getId().equals(item.getName())) {
                    String depentPatchName = "";
                    String depentPatchCode = "";
                    // The codes array is read with the names' indices, so it needs at least as
                    // many elements as the names. An empty names array yields "", which still
                    // counts as set below.
                    for (int i = 0; i < patchName.getDepentPatchName().length; i++) {
                        if (i < patchName.getDepentPatchName().length - 1) {
                            depentPatchName = depentPatchName + patchName.getDepentPatchName()[i] + ",";
                            depentPatchCode = depentPatchCode + patchName.getDepentPatchCode()[i] + ",";
                        } else {
                            depentPatchName = depentPatchName + patchName.getDepentPatchName()[i];
                            depentPatchCode = depentPatchCode + patchName.getDepentPatchCode()[i];
                        }
                    }
                    item.setDepenonPatchName(depentPatchName);
                    item.setDepenonPatchCode(depentPatchCode);
                }
            }

        }
        // A group counts as dependent whenever its dependency name is non-null, including a value
        // left over from an earlier call.
        for (Group item : result) {
            if (item.getDepenonPatchName() != null) {
                orderResultList.add(item);
            } else {
                unOrderResultList.add(item);
            }
        }
        totalResult.addAll(orderResultList);
        totalResult.addAll(unOrderResultList);
        return totalResult;
    }

    /**
     * Uses the same decrypt, cut and parse steps as JarFindClassService. If several entries carry
     * the home version, the last one wins; if none does, the list is empty. Arrays.asList returns
     * a fixed-size list backed by the array.
     */
    public static List<PatchOrderItem> getPatchOrder() throws Exception {
        File configInfoFile = getCtfFile();
        List patchOrderList = new ArrayList<>();
        NccVersionService nccVersionService = new NccVersionService();
        if (!configInfoFile.exists()) {
           log.error("压缩文件中没有对应的文件："+configInfoFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        }else{
            String decryptFile = FileEncode.decrypt(configInfoFile.getPath().toString(),"keyvalue".length());
            decryptFile = decryptFile.split("3dudqb`h")[0];
            PatchOrderCtfInfo patchOrderCtfInfo = (PatchOrderCtfInfo) XMLStrToObject.convertXmlStrToObject(PatchOrderCtfInfo.class,decryptFile);
            for (PatchOrderInfo patchInfo: patchOrderCtfInfo.getPatchInfo()) {
                if(patchInfo.getVersion().equals(nccVersionService.getHomeVersion())){
                    patchOrderList = Arrays.asList(patchInfo.getPatchName());
                }
            }
            return patchOrderList;
        }

    }

    /**
     * Uses the configured MD5File name unchanged. If that path is a directory, it is listed;
     * otherwise it is unzipped. The first top-level file named PATCH_ORDER is returned, and a
     * RuntimeException is thrown if there is none.
     */
    public static File getCtfFile() throws Exception {
        log.info("解析conflictFileInfo.xml的配置文件");
        File unzip = null;
        File patchOrderFile =null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File() ;
        log.info("开始解压散列压缩包："+filePath);
        File[] files = null;
        if (!new File(filePath).isDirectory()){
            unzip = ZipUtil.unzip(filePath);
            files = unzip.listFiles();
        }else {
            files = new File(filePath).listFiles();
        }
        for (File file:files) {
            if(file.getName().equals(ShowProperty.PATCH_ORDER)){
                patchOrderFile = file;
                break;
            }
        }
        if(patchOrderFile==null){
            throw new RuntimeException("获取patchOrder配置文件失败");
        }
        return patchOrderFile;
    }

    public static void main(String[] args) throws Exception {
        List<PatchOrderItem> patchList = getPatchOrder();
        for (PatchOrderItem  patch:patchList) {
            System.out.println(Arrays.toString(patch.getDepentPatchName()));
        }
    }
}
