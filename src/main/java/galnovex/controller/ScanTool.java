/*
 * Builds the list of patch groups to display from a scan of local patch packages. groupList scans
 * items, marks which need a reminder, groups them by ID, and lets groupBylever roll item statuses
 * up to each group. It then turns each group flagged as latest into a new result Group, with a tip
 * text from ShowCfgInfo and description fields read by addPathDesInfo. The result list then passes
 * through seven service stages in a fixed order, each taking the previous stage's list and
 * returning the list the next stage gets.
 */
package galnovex.controller;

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
import galnovex.service.AnalyService;
import galnovex.service.BusinessAppServeice;
import galnovex.service.DeleteFileService;
import galnovex.service.GroupService;
import galnovex.service.HistoryPatchFindService;
import galnovex.service.JarFindClassService;
import galnovex.service.NccVersionService;
import galnovex.service.PatchOrderService;
import galnovex.service.ScanService;
import galnovex.service.UpmFindServletService;
import galnovex.service.WebFindServletService;
import galnovex.util.FileEncode;

/**
 * 扫描本地的补丁包，生成需要展示的综合信息
 */
public class ScanTool {
	private static final Logger log = LoggerFactory.getLogger(ScanTool.class);

	/**
	 * 根据配置表从补丁包中拿到Item，并生成展示的分组结果
	 */
	public List<Group> groupList() throws Exception {
		log.info("开始扫描 ==============================");

		ScanService scanService = new ScanService();
		AnalyService analyService = new AnalyService();
		GroupService groupService = new GroupService();

		// The scan is started with an empty string argument; ScanService decides what that means.
		List<Item> items = scanService.scanFile("");

		// This runs on the items before groupById, so whatever it sets on them is already in place
		// when the groups are built.
		analyService.checkLastAndRemind(items);

		List<Group> groupList = groupService.groupById(items);

		// groupBylever changes the groups in place and returns the same list, so groupList and
		// groups refer to one list.
		List<Group> groups = groupBylever(groupList);

		List<Group> resultData = new ArrayList<>();
		// The five tip texts are fetched once, before the loop, and are shared by every result
		// built in it.
		String updateTip = ShowCfgInfo.getText().get(ShowProperty.UPDATE_TIP);
		String existProblem = ShowCfgInfo.getText().get(ShowProperty.EXIST_PROBLEM);
		String noexist = ShowCfgInfo.getText().get(ShowProperty.NO_EXIST);
		String normal = ShowCfgInfo.getText().get(ShowProperty.NORMAL);
		String old_normal = ShowCfgInfo.getText().get(ShowProperty.OLD_NORMAL);

		log.info("\n\n\n扫描完成 ==============================");
		for (Group group : groups) {
			// The description map is rebuilt for every group by reading and decrypting the file
			// again. A missing file stops the whole scan with BusinessRuntimeException.
			HashMap<String, String[]> addInfo = addPathDesInfo();
			// Only groups whose getLast is true produce a result. With a reminder, status 1, 2 or
			// 3 chooses the tip and any other status adds nothing. Without one, the else branch
			// gives the normal tip.
			if (group.isRemind() && group.getLast()) {// 需要提醒：需更新、补丁存疑或者没有打

				if (group.getStatus() == 1) {
					log.warn("ID:{} name:{} 不是最新版本，需要更新到最新版：{}", group.getId(), group.getName(), group.getLastVersion());
					Group result = new Group();
					result.setId(group.getId());
					result.setLastId(group.getLastId());
					result.setName(group.getName());
					result.setTip(updateTip);
					result.setProvider(group.getProvider());
					result.setStatus(group.getStatus());
					result.setItemList(group.getItemList());
					// get(0) needs a non-empty item list, and the first item's time stands for the
					// whole group.
					result.setPatchLibraryTime(group.getItemList().get(0).getTime());
					if (addInfo.containsKey(group.getId())) {
						// In the update case the URL is set empty instead of taken from field 2,
						// while description and level still come from fields 1 and 3. A matching
						// line therefore needs at least four "$$"-separated fields.
						result.setUrl("");
						result.setDesc(addInfo.get(group.getId())[1]);
						result.setLevel(addInfo.get(group.getId())[3]);
					}
					resultData.add(result);
				} else if (group.getStatus() == 2 && group.getLast()) {
					log.warn("ID:{} name:{} 补丁存疑，", group.getId(), group.getName());
					Group result = new Group();
					result.setId(group.getId());
					result.setLastId(group.getLastId());
					result.setName(group.getName());
					result.setTip(existProblem);
					result.setProvider(group.getProvider());
					result.setStatus(group.getStatus());
					result.setItemList(group.getItemList());
					result.setPatchLibraryTime(group.getItemList().get(0).getTime());
					if (addInfo.containsKey(group.getId())) {
						result.setUrl(addInfo.get(group.getId())[2]);
						result.setDesc(addInfo.get(group.getId())[1]);
						result.setLevel(addInfo.get(group.getId())[3]);
					}
					resultData.add(result);
				} else if (group.getStatus() == 3 && group.getLast()) {
					log.warn("ID:{} name:{} 补丁没打，", group.getId(), group.getName());
					Group result = new Group();
					result.setId(group.getId());
					result.setLastId(group.getLastId());
					result.setName(group.getName());
					result.setTip(noexist);
					result.setProvider(group.getProvider());
					result.setStatus(group.getStatus());
					result.setItemList(group.getItemList());
					result.setPatchLibraryTime(group.getItemList().get(0).getTime());
					if (addInfo.containsKey(group.getId())) {
						result.setUrl(addInfo.get(group.getId())[2]);
						result.setDesc(addInfo.get(group.getId())[1]);
						result.setLevel(addInfo.get(group.getId())[3]);
					}
					resultData.add(result);
				}
			} else {
				if (group.getLast()) {
					log.info("补丁为最新版", group.getId(), group.getName());
					Group result = new Group();
					result.setId(group.getId());
					result.setLastId(group.getLastId());
					result.setName(group.getName());
					result.setItemList(group.getItemList());
					result.setPatchLibraryTime(group.getItemList().get(0).getTime());
					// conflictPass is set by groupBylever, which leaves the group with the flag of
					// its last item.
					if (group.getConflictPass())// 冲突已通过时使用另一条提示信息
						result.setTip(old_normal);
					else
						result.setTip(normal);
					result.setProvider(group.getProvider());
					if (addInfo.containsKey(group.getId())) {
						result.setUrl(addInfo.get(group.getId())[2]);
						result.setDesc(addInfo.get(group.getId())[1]);
						result.setLevel(addInfo.get(group.getId())[3]);
					}
					resultData.add(result);
				}
			}
		}

		// 产生删除文件结果
		resultData = DeleteFileService.generateResult(resultData);
		// 判定jar包修补
		resultData = JarFindClassService.generateResult(resultData);
		// 判定Upm 补丁
		resultData = UpmFindServletService.generateResult(resultData);
		// 产生web 补丁
		resultData = WebFindServletService.generateResult(resultData);
		// 处理有先后顺序要求的补丁
		resultData = PatchOrderService.generateResult(resultData);
		// 判定业务域补丁信息
		resultData = BusinessAppServeice.generateResult(resultData);
		// 判定历史补丁
		resultData = HistoryPatchFindService.generateResult(resultData);
		// The returned list is the output of HistoryPatchFindService, the last stage, and the
		// order of the stages above decides which stage sees which changes.
		return resultData;
	}

	/**
	 * 根据组内各Item的状态设置组的状态（3 优先于 2）及冲突标记
	 */
	public List<Group> groupBylever(List<Group> groupList) {
		// Group status is only raised here: any item with status 3 makes the group 3, otherwise
		// any item with 2 makes it 2, and otherwise the earlier status is kept. Example: items
		// with statuses 2, 1, 3 set the group to 2 after the first item and to 3 after the third.
		log.info("开始分组");
		for (Group group : groupList) {
			List<Item> itemList = group.getItemList();

			// statusMap serves as a set of the statuses seen so far. Because it only grows,
			// checking it inside the loop gives the same end status as checking it once
			// afterwards.
			HashMap<Integer, Integer> statusMap = new HashMap<>();
			for (Item item : itemList) {
				int status = item.getStatus();
				// Each item overwrites the flag, so the group keeps its last item's conflictPass.
				// An empty item list leaves both the flag and the status unchanged.
				group.setConflictPass(item.getConflictPass());
				if (!statusMap.containsKey(status)) {
					statusMap.put(status, status);
				}

				if (statusMap.containsKey(3)) {
					group.setStatus(3);
				} else if (statusMap.containsKey(2)) {
					group.setStatus(2);
				}
			}
		}

		return groupList;
	}

	/**
	 * 补丁二级描述，以补丁ID为键，值为按"$$"拆分的各字段
	 */
	private HashMap<String, String[]> addPathDesInfo() throws Exception {
		// Each line of the file holds fields separated by "$$", and field 0, the patch ID, is the
		// key. groupList reads field 1 as the description, field 2 as the URL and field 3 as the
		// level.
		File file = new NccVersionService().getAddInfoFile();
		HashMap<String, String[]> addInfo = new HashMap<>();
		if (!file.exists()) {
			log.error("压缩文件中没有对应的文件：" + file.getAbsolutePath());
			// A missing file is fatal. Errors while reading or splitting below are only logged,
			// and the map keeps whatever lines were added before the error, possibly none.
			throw new BusinessRuntimeException("文件不存在");
		}
		try {
			String str = FileEncode.decrypt(file.getPath().toString(), "PLACEHLD".length());
			String[] lines = str.split("\\r?\\n");
			for (String line : lines) {
				String[] arr = line.split("\\$\\$");
				// A later line with the same ID replaces an earlier one. A blank line between
				// others adds an entry under the empty key.
				addInfo.put(arr[0], arr);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return addInfo;
	}

}
