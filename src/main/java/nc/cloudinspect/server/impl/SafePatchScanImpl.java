/*
 * Runs the patch scan for an installation home and reshapes the result for reporting. excuteScan
 * first deletes the previous MD5hash file. It then settles on a version string from the arguments,
 * UMPService and the installed modules, and passes home and version to the scanner through the
 * "home" and "scan.homeversion" system properties before ScanTool.groupList runs. Each group is
 * then normalised, and when its tip is 否 or 存疑 its abnormal files are rendered into text keyed by
 * group id. The method returns a two-element array: the group list and that map.
 */
package nc.cloudinspect.server.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.cloudinspect.server.itf.ISafePatchScan;
import nc.cloudinspect.server.logger.Logger;
import nc.cloudinspect.server.service.ump.UMPService;
import nc.cloudinspect.server.ump.vo.InstalledModuleVO;
import nc.cloudinspect.server.utils.FileUtils;
import nc.cloudinspect.server.utils.StringUtils;

import cn.hutool.core.comparator.VersionComparator;

import galnovex.controller.ScanTool;
import galnovex.dto.Group;
import galnovex.dto.Item;

public class SafePatchScanImpl implements ISafePatchScan {

	@Override
	public Object[] excuteScan(String serviceNum, String nchome)
			throws Exception {
		// With no product or known version passed, the version is looked up from the home.
		return excuteScan(serviceNum, null, nchome, null);
	}

	@Override
	public Object[] excuteScan(String serviceNum, String productVersion, String nchome, String ncVersion)
			throws Exception {
		return excuteScan(serviceNum, productVersion, nchome, ncVersion,true);
	}
	public Object[] excuteScan(String serviceNum, String productVersion, String nchome, String ncVersion,boolean needTransLevel)
			throws Exception {
		deleteMD5hash(nchome);
		UMPService ump = new UMPService();
		// NoSuchMethodError is caught because the UMP class present at runtime may lack
		// getNCVersion. In that case the version stays empty and scan.homeversion is not set.
		if(StringUtils.isEmpty(ncVersion)) {
			try {
				ncVersion = ump.getNCVersion(nchome);
			}catch(NoSuchMethodError e) {
				Logger.debug(this.getClass(), e.getMessage(), e);
			}
		}
		//适配3个类似的versionNo  
		if ( StringUtils.startsWithAny(ncVersion, new String[] { "6.3." ,"6.31.","6.32."})) {
			ncVersion = "6.3.2013";
		}
		// For an NC6.33 product whose base version is not 6.33, the first module whose highest
		// version starts with 6.33. is used instead.
		if (StringUtils.equals("NC6.33", productVersion) && !StringUtils.startsWith(ncVersion, "6.33.")) {
			List<InstalledModuleVO> moduleList = ump.getAllModules(nchome);
			for (InstalledModuleVO moduleVO : moduleList) {
				String mVersion = getRealVersion(moduleVO);
				if (StringUtils.startsWith(mVersion, "6.33.")) {
					ncVersion = mVersion;
					break;
				}
			}
		}
		if(StringUtils.startsWith(ncVersion, "6.35.") && StringUtils.equals("~",productVersion)) {
			ncVersion = "6.33";
		}
		if (StringUtils.equals("YonBIP高级版 2207", productVersion)) {
			ncVersion = "YonBIP V3 (R1_2207_1 Premium) 20220831";
		}else if (StringUtils.equals("YonBIP高级版 2305(2207SP)", productVersion)) {
			ncVersion = "YonBIP V3 (R1_2207_1 Premium) SP1 20230609";
		}else if (StringUtils.equals("YonBIP高级版 2312", productVersion)) {
			ncVersion = "YonBIP V3 (R5_2312_1 Premium) 20231227";
		}
		System.setProperty("home", nchome);
		if(StringUtils.isNotEmpty(ncVersion)) {
			// Removing spaces turns "YonBIP V3 (R1_2207_1 Premium) 20220831" into
			// "YonBIPV3(R1_2207_1Premium)20220831". The property is only written here, so an empty
			// version leaves any value set by an earlier call in the same JVM.
			ncVersion = StringUtils.replace(ncVersion, " ", "");
			System.setProperty("scan.homeversion", ncVersion);
			Logger.debug(this.getClass(), "服务识别码版本【"+productVersion+"】");
			Logger.debug(this.getClass(), "安全补丁检测使用参数值【home - "+nchome+" scan.homeversion - " + ncVersion+"】");
		}
		ScanTool scanTool = new ScanTool();
		List<Group> groupList = scanTool.groupList();
		Map<String,String> infoMap = new HashMap<>();
		if(groupList != null && groupList.size() >0) {
			for (Group group : groupList) {
				//需要时将“高(一级)”等级转换为“高”
				String level = group.getLevel();//等级
				if(needTransLevel && StringUtils.equals("高(一级)", level)) {
					group.setLevel("高");
				}
				List<Item> itemList = group.getItemList();
				String id = group.getId();
				//解析的id有可能有问题,处理含有 $$的问题
				int endindex = StringUtils.indexOf(id, "$$");
				if(endindex >0) {
					Logger.error(FileUtils.getConfigFilePath(nchome),this.getClass(), "补丁编码解析有问题，解析出的补丁编码为是【"+id+"】");
					id = StringUtils.substring(id, 0,endindex);
					group.setId(id);
				}
				String tip = group.getTip();
				if(StringUtils.equals("否", tip) || StringUtils.equals("存疑", tip)) {
					//处理将检测的结果信息放置进去
					StringBuffer sbAll = new StringBuffer();//在后面进行各个状态内容进行拼接
					List<String> unknowList = new ArrayList<>();//未知状态
					List<String> undealList = new ArrayList<>();// 文件不匹配（缺失或待删除）
					List<String> updateList = new ArrayList<>();//待更新
					List<String> doubtList = new ArrayList<>();//存疑
					if (itemList != null && itemList.size() > 0) {
						for (Item item : itemList) {
							List<String> currList = unknowList;
							int status = item.getStatus(); //文件检测状态
							String name = item.getFileName();//补丁文件名称
							String path = item.getPath();//补丁文件路径
							String statusStr = "";//文件检测状态描述信息
							// Statuses 2, 3 and 1 go to their own lists, and 0 and 4 are skipped.
							// Any other value goes to the unknown list with its number appended,
							// for example "未知状态-7".
							if (status == 2) {
								statusStr = "存疑";
								currList = doubtList;
							} else if (status == 3) {
								statusStr = "文件不匹配（缺失或待删除）";
								currList = undealList;
							} else if (status == 1) {
								statusStr = "待更新";
								currList = updateList;
							} else if (status == 0 || status == 4) {// 这两种状态不记录
								continue;
							} else {
								statusStr = "未知状态-" + status;
							}
							// 记录异常状态文件的具体名称
							StringBuffer sb = new StringBuffer();
							sb.append("补丁文件【" + path);
							if (StringUtils.isNotEmpty(name)) {
								sb.append("/" + name);
							}
							sb.append("】，检测状态：【");
							sb.append(statusStr + "】。\n");
							currList.add(sb.toString());
						}
					}
					// The texts are joined in the order unknown, mismatch, to-update, doubtful,
					// whatever the order of the items.
					if(unknowList !=null && unknowList.size() >0) {
						for (String str : unknowList) {
							sbAll.append(str);
						}
					}
					if(undealList !=null && undealList.size() >0) {
						for (String str : undealList) {
							sbAll.append(str);
						}
					}
					if(updateList !=null && updateList.size() >0) {
						for (String str : updateList) {
							sbAll.append(str);
						}
					}
					if(doubtList !=null && doubtList.size() >0) {
						for (String str : doubtList) {
							sbAll.append(str);
						}
					}
					String info = sbAll.toString();
					if (StringUtils.isEmpty(info)) {
						info = "未获取到问题补丁文件信息！";
					} else {
						// 超长的进行截取，空出部分用于其他信息，不提示
						if (info.length() > 4000) {
							info = StringUtils.substring(info, 0, 3990) + "……";
						}
					}
					infoMap.put(id, info);
				}
				//将原有的清空掉，占地方
				group.setItemList(null);
				group.setUrl("~");
				//控制依赖补丁编码、名称长度
				String dpcode = group.getDepenonPatchCode();
				if(StringUtils.isNotEmpty(dpcode) && dpcode.length()>4000 ) {
					dpcode = StringUtils.substring(dpcode, 0, 4000);
					// Cutting back to the last comma drops any code left partial by the
					// 4000-character cut.
					int lastIndex = StringUtils.lastIndexOf(dpcode, ",");
					dpcode = StringUtils.substring(dpcode, 0, lastIndex);
					group.setDepenonPatchCode(dpcode);
				}
				String dpname = group.getDepenonPatchName();
				if(StringUtils.isNotEmpty(dpname) && dpname.length()>4000 ) {
					dpname = StringUtils.substring(dpname, 0, 3990) + "……";
					group.setDepenonPatchName(dpname);
				}
			}
		}
		Object[] objs = new Object[2];
		objs[0] = groupList;//补丁检测信息
		objs[1] = infoMap;//检测状态不是正常的，需要反馈的问题补丁信息 key - 补丁编码     value - 检测的信息描述，拼接，最后截取字符串，只取前3990个字符
		return objs;
	}

	/**
	 * 检测文件 将上次检测的md5文件删除
	 * 
	 * @param nchome
	 */
	private void deleteMD5hash(String nchome) {
		File file = FileUtils.createFile("MD5hash");
		try {
			FileUtils.deleteFile(file);
		} catch (Exception e) {
			Logger.error(FileUtils.getConfigFilePath(nchome),this.getClass(), e.getMessage(), e);
		}
	}
	/**
	 * 真实的版本号，补丁的版本大于模块版本
	 * @param moduleVO
	 * @return String
	 */
	public String getRealVersion(InstalledModuleVO moduleVO) {
		//取模块版本与各补丁版本中最大的版本，没有补丁版本时即为模块版本
		String realversion = moduleVO.getVersion();
		String[] patchVersions = moduleVO.getPatchVersions();
		if(patchVersions != null && patchVersions.length > 0) {
			for (String patchVersion  : patchVersions) {
				// Hutool's VersionComparator compares segment by segment, so patches 6.33.9 and
				// 6.33.10 on module 6.33.0 give 6.33.10.
				if (VersionComparator.INSTANCE.compare(patchVersion, realversion) > 0) {
					realversion = patchVersion;
				}
			}
			return realversion;
		}
		return realversion;
	}
}
