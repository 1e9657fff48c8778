/*
 * Static access to WorkInfo and WorkTypeInfo records through the shared CoreAppData.db. Each
 * method catches any exception, logs it, and signals failure through its return value: 0 for ids,
 * false for booleans, null for single lookups, and an empty list for queries. Callers therefore
 * never see a thrown error. Every list query filters by channelId and orders by id.
 */
package com.lormelia.core.work.unit;

import com.dravovo.mdroid.tools.L;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

public class DbWork {

	public static int save(WorkInfo info) {
		int id = 0;
		try {
			CoreAppData.db.save(info);
			// The new id is read back as the id of the last record that findAll returns. If that
			// list is empty, get(-1) throws, the exception is caught, and 0 is returned.
			List<WorkInfo> list = CoreAppData.db.findAll(WorkInfo.class);
			id = list.get(list.size() - 1).getId();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return id;
	}

	public static boolean delete(int id) {
		// Starts true, so only an exception from deleteById turns the result to false.
		boolean isSucess = true;
		try {
			CoreAppData.db.deleteById(WorkInfo.class, id);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
			isSucess = false;
		}
		return isSucess;
	}

	public static WorkInfo getInfo(int id) {
		WorkInfo info = null;
		try {
			info = CoreAppData.db.findById(WorkInfo.class, id);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return info;
	}

	public static List<WorkInfo> getMonthList(int year, int month,int channelId) {
		List<WorkInfo> list = null;
		try {
			list = CoreAppData.db.selector(WorkInfo.class).where("year", "==", year).and("month", "==", month).and("channelId", "==", channelId).orderBy("id", false).findAll();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		// A failed query leaves list null, so it is replaced with an empty list that callers can
		// iterate directly.
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	public static List<WorkInfo> getYearList(int year,int channelId) {
		List<WorkInfo> list = null;
		try {
			list = CoreAppData.db.selector(WorkInfo.class).where("year", "==", year).and("channelId", "==", channelId).orderBy("id", false).findAll();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	public static boolean update(WorkInfo info) {
		// Set only after update returns without throwing.
		boolean flag = false;
		try {
			CoreAppData.db.update(info);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return flag;
	}

	public static int saveType(WorkTypeInfo info) {
		int id = 0;
		try {
			CoreAppData.db.saveOrUpdate(info);
			// saveOrUpdate may update an existing row, so the id returned is the saved type's own id.
			id = info.getId();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return id;
	}

	public static boolean deleteType(int id) {
		// As in delete, only an exception makes the result false.
		boolean isSucess = true;
		try {
			CoreAppData.db.deleteById(WorkTypeInfo.class, id);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
			isSucess = false;
		}
		return isSucess;
	}

	public static WorkTypeInfo getTypeInfo(int id) {
		WorkTypeInfo info = null;
		try {
			info = CoreAppData.db.findById(WorkTypeInfo.class, id);
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return info;
	}

	public static List<WorkTypeInfo> getTypeList(int channelId) {
		List<WorkTypeInfo> list = null;
		try {
			// Filters by channel alone, so every type for that channel is returned.
			list = CoreAppData.db.selector(WorkTypeInfo.class).where("channelId","==",channelId).orderBy("id", false).findAll();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

}
