/*
 * Gives callers three entry points: scan results, built by a new ScanTool on each call, and patch
 * order and patch version information, passed straight through from their static services.
 */
package galnovex.controller;

import java.util.List;

import galnovex.dto.Group;
import galnovex.dto.PatchOrderItem;
import galnovex.service.PatchOrderService;
import galnovex.service.PatchVersionService;

/**
 * 外部调用接口，生成扫描结果、补丁顺序和补丁版本信息，扫描实现在ScanTool.groupList中
 */
public class ScanResult {
	public List<Group> GenerateResult() throws Exception {
		ScanTool scanTool = new ScanTool();
		return scanTool.groupList();
	}

	public List<PatchOrderItem> GeneratePatchOrder() throws Exception {
		return PatchOrderService.getPatchOrder();
	}

	public String getPatchVersion() throws Exception {
		return PatchVersionService.getPatchVersionInfo();
	}
}
