package android.databinding;

/** 数据绑定组件：应用没有实例绑定适配器，故为空接口（与生成器所生成的一致）。 */
public interface DataBindingComponent {
}
