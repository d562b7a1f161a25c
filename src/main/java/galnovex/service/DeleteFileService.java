/*
 * Reads a decrypted list of patch files that should be absent for the home version and turns it
 * into result groups, then merges those groups into an existing result list. deleteFiletxt parses
 * lines of "$$"-separated fields and sets status 3 when a listed file still exists under the home
 * directory, or 0 when it does not. generateResult maps those statuses to display tips and adds or
 * updates groups by patch id.
 */
package galnovex.service;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.dto.Item;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.FileEncode;

/**
 * @description 删除的文件填坑
 */
public class DeleteFileService {
    private static final Logger log = LoggerFactory.getLogger(DeleteFileService.class);


    /**
     * Returns a map keyed by patch id; lines without "$" or with a different version are skipped.
     */
    public static HashMap<String, Group> deleteFiletxt() throws Exception {

        NccVersionService nccVersionService = new NccVersionService();

        File deletInfoFile =  nccVersionService.getDeletInfoFile();
        if (!deletInfoFile.exists()) {
            log.error("压缩文件中没有对应的文件：" + deletInfoFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        }
        //   解密配置文件
        String[] decryptFile = FileEncode.decrypt(deletInfoFile.getPath().toString(), "xxxxxxxx".length())
                .split("\\r?\\n");
        HashMap<String, Group> groupList = new HashMap<>();
        String homepath = PathService.getHome();
        //循环读取解析文件内容
        String cureId = null;
        Group group = null;
        List<Item> itemList = new ArrayList<>();
        // Consecutive lines with the same id (field 1) share one group and one item list. If an id
        // comes back after another id has appeared, a new group replaces the earlier map entry.
        for (String line : decryptFile){
            //获取扫描结果文件信息
            log.info("开始解析散列文件内容："+ line);
            if (line.contains("$")){
                String[] arr = line.split("\\$\\$");
                //扫描的文件完整路径
                String path = null;
                //需删除的补丁版本
                String deletFileVersion = arr[0];
                //本机版本
                String homeVersion = nccVersionService.getHomeVersion();
                //需删除的补丁版本 = 本机版本填坑
                if(deletFileVersion.equals(homeVersion)){
                    path = homepath + File.separator + arr[4]  ;
                    boolean isExist = new File(path).exists();
                    Item item = new Item();
                    item.setId(arr[1]);
                    item.setName(arr[2]);
                    item.setPath(arr[4]);
                    // A continuing group only ever moves to status 3, so one remaining file marks
                    // the whole group; items whose file is absent on this branch are given no
                    // status here.
                    if(null != cureId && cureId.equals(arr[1])){
                        if(isExist) {
                            group.setStatus(3);
                            item.setStatus(3);
                            log.error("扫描结果：{}  {}  {}", item.getName(), path, "未打");
                        }
                        itemList.add(item);
                    }else{
                        group = new Group();
                        itemList = new ArrayList<>();
                        cureId =arr[1];
                        if(isExist) {
                            group.setStatus(3);
                            item.setStatus(3);
                            log.error("扫描结果：{}  {}  {}", arr[2], path, "未打");
                        } else {
                            group.setStatus(0);
                            item.setStatus(0);
                        }
                        itemList.add(item);
                    }
                    //补丁编码
                    group.setId(arr[1]);
                    //补丁名称
                    group.setName(arr[2]);
                    //补丁概要
                    group.setDesc(arr[3]);
                    //补丁文件路径：外网
                    group.setUrl(arr[5]);
                    //补丁级别
                    group.setLevel(arr[6]);
                    //提供商
                    group.setProvider(arr[7]);
                    //ncc补丁库时间
                    group.setPatchLibraryTime(arr[9]);
                    group.setLastId(arr[1]);
                    group.setItemList(itemList);
                    if (null != group){
                        groupList.put(arr[1],group);
                    }
                }
            }
        }
        return groupList;
    }


    /**
     * Works on the passed list in place and returns it; when the parse yields no groups, the list
     * is returned untouched.
     */
    public static List<Group> generateResult(List<Group> result) throws Exception {
        String lost = ShowCfgInfo.getText().get(ShowProperty.NO_EXIST);
        String normal = ShowCfgInfo.getText().get(ShowProperty.NORMAL);
        HashMap<String, Group> deleteGroup = deleteFiletxt();
        if(deleteGroup.size()<1){
            return result;
        }
        for (String key : deleteGroup.keySet()){
            Group group = deleteGroup.get(key);
            // Status 0 gets the normal text and status 3 gets the missing text; any other status
            // keeps its tip.
            if(group.getStatus() == 0){
                group.setTip(normal);
            }else if(group.getStatus() == 3){
                group.setTip(lost);
            }
            boolean isexist = false;
            for (Group item : result){
                if(item.getId().equals(key)){
                    //如果已经打了补丁，在勾选问题删除补丁就需要重新打上
                    if(item.getStatus() == 0 && group.getStatus() == 3 ){
                        group.setTip(lost);
                        item.setStatus(3);
                        item.setTip(lost);
                        } 
                    isexist = true;
                }
            }
            // A deletion group is appended only when no result group has the same id.
            if(!isexist){
                result.add(group);
            }
        }
        return result;
    }
}
