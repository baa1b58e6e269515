package unnamed;

/** Something that depends on a layout node: another node or a whole run. */
public interface LayoutDependency {
}
