// Stand-in for the platform's IFormView: a view the platform hands to its plug-ins.
package kd.bos.form;

public interface IFormView {
}
