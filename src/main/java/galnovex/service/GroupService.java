/*
 * Groups scanned items by patch id into Group objects in first-seen order, copying the header
 * fields from the first item of each id and adding every item to its group's item list. Items
 * flagged for a reminder also set the group's status, remind flag and last version.
 */
package galnovex.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.dto.Group;
import galnovex.dto.Item;

/**
 * @description : 分组结果
 */
public class GroupService {
    private static final Logger log = LoggerFactory.getLogger(GroupService.class);

    public List<Group> groupById(List<Item> list) {
        log.info("开始分组");
        List<Group> data = new ArrayList<>();
        //用于存储id指定的group(补丁功能上的组)。该结果重复使用,防止多次循环list查找
        Map<String, Group> idCache = new HashMap<>();

        for (Item item : list) {
            String id = item.getId();
            String provider = item.getProvider();
            Group group;
            if (idCache.containsKey(id)) {
                group = idCache.get(id);
            } else {
                group = new Group();
                group.setId(id);
                group.setProvider(provider);
                group.setName(item.getName());
                group.setVersion(item.getVersion());
                group.setLastVersion(item.getLastVersion());
                group.setLastId(item.getLastId());
                group.setLast(item.getLast());
                idCache.put(id, group);
                data.add(group);
            }
            // 提醒打补丁
            if (item.getRemind()) {
                //判断status   1、补丁中字节未打2、补丁中字节已打  3、有节点未检测到  4、检测到有风险
                if(group.getStatus() == 1){
                    group.setStatus(1);
                }
                // These checks run in order, so a later one overrides an earlier one: a latest
                // item with status 1 leaves the group at 1, a latest item with status 3 leaves it
                // at 3, and any other latest item gives 2. Across items, the last reminding item
                // of an id decides the group's status.
                if(item.getLast()){
                    group.setStatus(2);
                }
                if(item.getStatus() == 3){
                    group.setStatus(3);
                }
                if(item.getStatus() == 1){
                    group.setStatus(1);
                }
                group.setRemind(true);
                group.setLastVersion(item.getLastVersion());
            }
            group.getItemList().add(item);
        }
        return data;
    }
}
