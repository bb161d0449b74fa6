// Stand-in for the host platform: a list is about to export to a file.
package kd.bos.form.events;

public class BeforeExportFileEvent {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
