package cn.torrevan.kingdom.wy.constants.enums;

/** 服务管家的服务类别 */
public enum ServiceType {
	/** 物业报修 */
	WYFIX,
	/** 物业通知 */
	WYNOTICE,
	/** 绿植租摆 */
	GREENTREE,
	/** 家具租赁 */
	FURNITURE,
	/** 保洁服务 */
	CLEANING,
	/** 设备租赁 */
	RENT,
	/** 桶装送水 */
	WATER,
	/** 搬家服务 */
	HOUSEMOVING
}
