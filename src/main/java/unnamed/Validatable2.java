/*
 * Single-method contract for pages that report whether their input is valid.
 */
package unnamed;

/**
 * 包含一个常用的方法，检查页面输入是否合法
 */
public interface Validatable2 {
    boolean isValid();
}
