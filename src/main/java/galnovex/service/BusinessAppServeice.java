/*
 * Rewrites the tip of result groups in place by matching substrings of the group name together
 * with the current tip text, then returns the same list.
 */
package galnovex.service;

import java.util.List;

import galnovex.dto.Group;
import galnovex.dto.Item;

/**
* @description : 用友中间业务件异常处理
 */
public class BusinessAppServeice {

    public static List<Group> generateResult(List<Group> result) throws Exception {
        for (Group item : result){
            if(item.getName().contains("BusinessAppServer") && item.getTip().equals("是*")){
                item.setTip("否");
            }
            if(item.getName().contains("mp审批工作台安全漏洞处理方案") && item.getTip().equals("存疑")){
                item.setTip("否");
            }
            if(item.getName().contains("文件上传漏洞补丁")  && item.getName().contains("ufoe") && item.getTip().equals("存疑")){
                item.setTip("待更新");
            }
            // The tip becomes "是" when any item of the group is the file
            // BgrDataCenterServiceImpl.class with status 2; otherwise the tip stays as it was.
            if(item.getName().contains("BgrDataCenterServiceImpl")){
                for (Item it : item.getItemList()){
                    if (it.getFileName().equals("BgrDataCenterServiceImpl.class") && it.getStatus() == 2){
                        item.setTip("是");
                    }
                }
            }
        }
        return result;
    }
}
