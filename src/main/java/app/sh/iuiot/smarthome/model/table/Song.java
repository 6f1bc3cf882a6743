/*
 * Mutable record of one song's tags, location and file name plus selection and download flags.
 * Second names used by the scanner and the ring-tone list forward to the main accessors, and
 * printInfo dumps the fields to standard output.
 */
package app.sh.iuiot.smarthome.model.table;

/**
 * Plain song record. size, type and year are kept as strings, and selected and downloaded start
 * false.
 */
public class Song {




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }



    // The names the scanner and the ring-tone list call: the title is the name, the path or URI
    // the url, the display name the file name, the format the type; a ring tone is marked
    // downloaded (it is on the phone).
    public String getTitle() {
        // getTitle, setTitle and getSongName all use name.
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    public String getSongName() {
        return getName();
    }

    public String getUri() {
        // Path and URL share url, so getUri returns whatever setPath or setUrl stored last.
        return getUrl();
    }

    public void setPath(String path) {
        setUrl(path);
    }

    public void setDisplayName(String displayName) {
        // The display name is kept as fileName.
        setFileName(displayName);
    }

    public void setFormat(String format) {
        // The format is kept as type, which is a string.
        setType(format);
    }

    public void setRingtone(boolean ringtone) {
        // The ring-tone mark is stored in downloaded, so setRingtone(false) also clears a download
        // mark set earlier.
        setDownloaded(ringtone);
    }

    public boolean isChecked() {
        // Reads the same selected flag as isSelected.
        return isSelected();
    }

    public void printInfo()
    {
        // String concatenation prints null fields as "null"; selected and downloaded are left out
        // of the output.
        System.out.println(" id==" + id + "song_name=" + name
                +"_url" + url
                + "_duration="+ duration + "_artist=" + artist + "_album=" + album + "_size="
                + size + "_type=" + type + "_year=" + year + "_file_name=" + fileName);
    }

    private int id;

    private String name;

    private String url;

    private int duration;

    private String artist;

    private String album;

    private String size;

    private String type;

    private String year;

    private boolean selected;

    private boolean downloaded;

    private String fileName;
}
