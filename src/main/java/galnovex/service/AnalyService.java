/*
 * Marks each scanned patch item as latest or not and decides whether it should raise a reminder,
 * changing the items in place. Two passes over the same list are needed. The first pass records,
 * per name#path+fileName key, the version, id and md5 of the first item seen, and sets every
 * non-latest item to status 1. The second pass reads those maps to set the remind flag, so the
 * list order decides which item counts as latest.
 */
package galnovex.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.dto.Item;
import galnovex.exception.BusinessRuntimeException;

/**
 * @description : 分析结果
 */
public class AnalyService {
    private static final Logger log = LoggerFactory.getLogger(AnalyService.class);


    /**
     * @description: 先根据对比逻辑校验补丁是否是最新提醒根据字块对比逻辑取消之前的高风险
     */
    public void checkLastAndRemind(List<Item> list){
        log.info("开始根据对比逻辑校验补丁");
        try {
            //key为补丁name#path+fileName  value为version
            Map<String, Integer> patchVersionCache = new HashMap<>();
            // 存储zxPath+fileName  true   防止逻辑被覆盖   zx：专线主机
            Map<String, String> specialCache = new HashMap<>();
            // 存储id 判断是否补丁是否更新，判断是否是最新的依据   补丁path+filename-----》id
            Map<String, String> idCache = new HashMap<>();
            // 存储   补丁pathy有打补丁结果的
            Map<String, String> hitCache = new HashMap<>();
            // 用来判断最新的id的byte数组是否发生变化路径-->md5
            Map<String, String> LastCache = new HashMap<>();

            //第一次遍历:可以确定最新的id，过滤执行结果，过滤是否提醒
            log.info("开始补丁分析是否是最新的版本");
            for (Item item : list) {
                String namePath = item.getName() + "#" + item.getPath() + item.getFileName();
                if (patchVersionCache.containsKey(namePath)) {
                    // The versions are compared with Objects.equals, so a later item with the same
                    // version as the first one is also treated as latest.
                    item.setLast((Objects.equals(item.getVersion() , patchVersionCache.get(namePath))));
                    item.setLastVersion(patchVersionCache.get(namePath));
                    item.setLastId(idCache.get(namePath));
                } else {
                    item.setLast(true);
                    item.setLastVersion(item.getVersion());
                    item.setLastId(item.getId());
                    patchVersionCache.put(namePath, item.getVersion());
                    idCache.put(namePath, item.getId());
                    LastCache.put(namePath , item.getMd5());
                }
                if ("1".equals(item.getSpecial()) && item.getStatus() == 1) {
                    specialCache.put(namePath, "1");
                }
                //存储有风险的补丁
                if (item.getStatus() == 4) {
                    hitCache.put(namePath, item.getId());
                }
                //不是最新版本的补丁
                if (!item.getLast()) {
                    // This is done in the first pass so that the second pass already sees status 1
                    // for older versions and always reminds for them.
                    item.setStatus(1);
                }

            }
            for (Item item : list) {
                String namePath = item.getName() + "#" + item.getPath() + item.getFileName();
                //补丁是否有风险
                boolean status = item.getStatus() == 4;
                //补丁是否是最新的
                boolean las = item.getLast();
                //验证是否是测试/专线主机
                boolean zx = specialCache.containsKey(namePath);
                //校验保存的最新id的字block是否发生变化
                boolean md5LastN = item.getMd5().equals(LastCache.get(namePath));

                //判断当前结果是否有提醒   非专线主机
                if(!zx){
                    // The reminder is suppressed only for a status-4 item that is latest and whose
                    // md5 matches the reference. For example, status 4, latest and the same md5
                    // give remind=false, while a status-4 item of an older version was already
                    // turned into status 1 and reminds.
                    if (status && las && md5LastN) {
                        //是风险补丁且是最新id的补丁不提示
                        item.setRemind(false);
                    } else {
                        //其余状态提示风险
                        item.setRemind(true);
                    }
                }else{
                    //是专线主机
                    if(zx && status && las && md5LastN){
                        //是测试，是风险，是最新id  同时字节md5没有变化，说明实际结果也无风险了
                        item.setRemind(false);
                    }else{
                        item.setRemind(true);
                    }

                }
            }

        } catch (BusinessRuntimeException e) {
            // Only BusinessRuntimeException is caught and logged here; items handled before the
            // failure keep the flags already set.
            log.error("返回散列值文件结果信息失败" + e.getMessage());
        }
    }
}
