/*
 * Builds a window where the user picks an SDK folder and an output folder, ticks the platforms to
 * include and clicks ok to copy the matching libs, res, src and jniLibs folders into a result
 * folder under the output path. This class receives mouse clicks on the ok button and on both text
 * areas. A click on a text area opens a directory chooser whose choice replaces that area's text,
 * and the ok click reads both texts back as paths. The full and lite check box pairs are kept
 * exclusive by separate listener classes that reach into the package-visible fields.
 * copyPlatformResources decides what to copy from the box and radio states at that moment, and
 * copyDirectory performs each recursive merge copy.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SdkIntegrationFrame implements MouseListener{
	/**
	 * Set from the output area on each ok click and read only within that same click, so it holds
	 * the output path of the latest copy.
	 */
	private String workingDir;
    /**
     * The class is not itself a component; every widget hangs off this frame, and closing it ends
     * the process through EXIT_ON_CLOSE, set in the constructor.
     */
    JFrame frame = new JFrame("友盟分享集成工具");
    Button okButton;
    /**
     * Left package-visible so the six deselect listeners can read and clear the full and lite
     * pairs; copyPlatformResources reads each box's state at the moment ok is clicked.
     */
    JCheckBox qqCheckBox,weixinCheckBox,sinaCheckBox,qqLiteCheckBox,weixinLiteCheckBox,sinaLiteCheckBox,
    laiwangCheckBox,smsCheckBox,emailCheckBox,renrenCheckBox,doubanCheckBox,facebookCheckBox,dingdingCheckBox,twitterCheckBox,
    yixinCheckBox,instagramCheckBox,pinterestCheckBox,evernoteCheckBox,ynoteCheckBox,foursquareCheckBox,linkinCheckBox,
    whatsappCheckBox,flickerCheckBox,kakaoCheckBox,tumblrCheckBox,tencentWeiboCheckBox,lineCheckBox,gPlusCheckBox,alipayCheckBox,shareBoardCheckBox;

    /**
     * Each area is both a click target that opens a directory chooser and the store of the chosen
     * path; if nothing is chosen, its initial placeholder text stays and is used as the path.
     */
    JTextArea sdkPathArea, outputPathArea;
    /**
     * Grouped so exactly one is selected; only eclipseRadio is ever queried, and it decides where
     * the jniLibs from the full sina folder go.
     */
    JRadioButton androidStudioRadio,eclipseRadio;
    ButtonGroup platformGroup;
    /**
     * Builds the whole window in the constructor, then makes it visible; no copying happens until
     * a mouse click reaches mouseClicked.
     */
    public static void main(String args[]){
        new SdkIntegrationFrame().show();
    }

    /**
     * Builds and wires every widget but leaves the frame hidden, so show must be called
     * afterwards. The listeners receive this object before construction finishes, which works
     * because they act only on later clicks.
     */
    public SdkIntegrationFrame(){
        //获取Container对象，并将它赋值给contentPane变量
        Container contentPane = frame.getContentPane();
        //当关闭窗口时，推出应用程序
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        //往窗体中加入控件
        okButton=new Button("ok");
        // Clicks on ok arrive through this class's mouseClicked, which tells the ok button apart
        // from the two text areas by comparing the event's component.
        okButton.addMouseListener(this);
        qqCheckBox = new JCheckBox("qq");
        // Each full and lite box for qq, weixin and sina gets a listener that clears its partner
        // when a click selects it. setSelected fires no ActionEvent, so clearing the partner does
        // not set off the partner's own listener in return.
        qqCheckBox.addActionListener(new QqFullDeselectListener(this));
        weixinCheckBox = new JCheckBox("微信");
        weixinCheckBox.addActionListener(new WeixinFullDeselectListener(this));
        sinaCheckBox = new JCheckBox("新浪");
        sinaCheckBox.addActionListener(new SinaFullDeselectListener(this));
        qqLiteCheckBox = new JCheckBox("qq精简版");
        qqLiteCheckBox.addActionListener(new QqLiteDeselectListener(this));
        weixinLiteCheckBox = new JCheckBox("微信精简版");
        weixinLiteCheckBox.addActionListener(new WeixinLiteDeselectListener(this));
        sinaLiteCheckBox = new JCheckBox("新浪精简版");
        sinaLiteCheckBox.addActionListener(new SinaLiteDeselectListener(this));
        // This box and the ones after it have no listener; their state matters only when
        // copyPlatformResources reads it.
        laiwangCheckBox = new JCheckBox("来往");

        smsCheckBox = new JCheckBox("短信");
        emailCheckBox =new JCheckBox("电子邮件");

        renrenCheckBox = new JCheckBox("人人网");
        doubanCheckBox = new JCheckBox("豆瓣网");

        facebookCheckBox = new JCheckBox("facebook");
        dingdingCheckBox = new JCheckBox("钉钉");
        twitterCheckBox = new JCheckBox("推特");

        yixinCheckBox = new JCheckBox("易信");
        instagramCheckBox = new JCheckBox("instagram");
        pinterestCheckBox = new JCheckBox("pinterest");

        evernoteCheckBox = new JCheckBox("印象笔记");
        ynoteCheckBox = new JCheckBox("有道云笔记");

        foursquareCheckBox = new JCheckBox("foursquare");
        linkinCheckBox = new JCheckBox("领英");

        whatsappCheckBox = new JCheckBox("whatsapp");
        flickerCheckBox = new JCheckBox("flicker");
        kakaoCheckBox = new JCheckBox("kakao");

        tumblrCheckBox = new JCheckBox("tumblr");
        tencentWeiboCheckBox = new JCheckBox("腾讯微博");
        lineCheckBox = new JCheckBox("line");

        gPlusCheckBox = new JCheckBox("g+");
        alipayCheckBox = new JCheckBox("阿里");

        shareBoardCheckBox= new JCheckBox("是否使用分享面板");
        // Starts ticked, so the shareboard libs and res are copied unless the user clears it.
        shareBoardCheckBox.setSelected(true);

        sdkPathArea= new JTextArea("sdk路径") ;
        // A click here opens a directory chooser in mouseClicked; if no folder is ever picked, the
        // placeholder text is what gets passed on as the SDK path.
        sdkPathArea.addMouseListener(this);
        outputPathArea= new JTextArea("文件输出路径");
        outputPathArea.addMouseListener(this);
        sdkPathArea.setSize(600,80);
        sdkPathArea.setBackground(Color.white);
        outputPathArea.setBackground(Color.white);
        outputPathArea.setSize(600,80);

        Panel pcenter=new Panel();
        // With a nonzero row count, GridLayout keeps 3 rows, ignores the column argument and
        // derives the columns from the component count, e.g. 27 boxes would give (27 + 3 - 1) / 3
        // = 9 columns.
        pcenter.setLayout(new GridLayout(3,3));
        pcenter.setSize(600,300);

        pcenter.add(qqCheckBox);
        pcenter.add(qqLiteCheckBox);
        pcenter.add(weixinCheckBox);
        pcenter.add(weixinLiteCheckBox);
        pcenter.add(sinaCheckBox);
        pcenter.add(sinaLiteCheckBox);
        pcenter.add(alipayCheckBox);
        pcenter.add(renrenCheckBox);
        pcenter.add(tencentWeiboCheckBox);
        pcenter.add(doubanCheckBox);
        pcenter.add(laiwangCheckBox);
        pcenter.add(smsCheckBox);
        pcenter.add(emailCheckBox);
        pcenter.add(evernoteCheckBox);
        pcenter.add(facebookCheckBox);
        pcenter.add(twitterCheckBox);
        pcenter.add(evernoteCheckBox);
        pcenter.add(yixinCheckBox);
        pcenter.add(ynoteCheckBox);
        pcenter.add(kakaoCheckBox);
        pcenter.add(whatsappCheckBox);
        pcenter.add(lineCheckBox);
        pcenter.add(linkinCheckBox);
        pcenter.add(gPlusCheckBox);
        pcenter.add(flickerCheckBox);
        pcenter.add(instagramCheckBox);
        pcenter.add(pinterestCheckBox);
        pcenter.add(foursquareCheckBox);
        pcenter.add(dingdingCheckBox);

        Panel pPlatform=new Panel();
        // One row, so the three components added below get (3 + 1 - 1) / 1 = 3 columns.
        pPlatform.setLayout(new GridLayout(1,2));
        androidStudioRadio = new JRadioButton("android studio",true);
        eclipseRadio = new JRadioButton("eclipse",false);
        // Grouping makes the two radios mutually exclusive; android studio is the starting choice
        // because it was created selected.
        platformGroup = new ButtonGroup();
        platformGroup.add(eclipseRadio);
        platformGroup.add(androidStudioRadio);
        pPlatform.add(shareBoardCheckBox);
        pPlatform.add(eclipseRadio);
        pPlatform.add(androidStudioRadio);
        Panel p1=new Panel();
        okButton.setSize(150,70);
        p1.add(sdkPathArea);
        p1.add(outputPathArea);
        p1.add(okButton);
        // A JFrame content pane uses BorderLayout by default, so these strings put the check box
        // grid on top, the platform row in the middle and the paths with ok at the bottom.
        contentPane.add(pcenter,"North");
        contentPane.add(pPlatform,"Center");
        contentPane.add(p1,"South");
        //设置大小
        frame.setSize(800, 600);
    }
    /**
     * Kept apart from the constructor so the window appears only after every component is added
     * and sized.
     */
    public void show() {
        //让程序可见
        frame.setVisible(true);
    }
    /**
     * Recursively merges fromDir into toDir: directories are walked child by child, and each file
     * is copied byte for byte, overwriting any file of the same name. If fromDir is neither a
     * directory nor a file, e.g. a platform folder the SDK lacks, nothing happens and no error is
     * raised, so callers can pass optional source folders without checking them first.
     */
    private void copyDirectory(final File fromDir, final File toDir) throws IOException {
        if (fromDir.isDirectory()) {
            // mkdir creates only the last path element, so toDir's parent must already exist.
            // Inside the recursion the parent was made one level up, and at the top level it is
            // the result folder that mouseClicked creates.
            if (!toDir.exists())
                toDir.mkdir();
            final String[] children = fromDir.list();
            for (int i = 0; i < children.length; i++) {
                // The same child name is used on both sides, so the tree shape is kept, e.g.
                // from/res/values/a.xml goes to to/res/values/a.xml.
                copyDirectory(new File(fromDir, children[i]), new File(toDir, children[i]));
            }
        }
        else if (fromDir.isFile()) {
            InputStream in = new FileInputStream(fromDir);
            // FileOutputStream truncates an existing target, so when two sources hold the same
            // relative path, the later copy wins.
            OutputStream out = new FileOutputStream(toDir);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; a 2500-byte file is written
            // as 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Copies into targetPath's result folder in this order: the main libs and res, then the
     * optional shared folders, then each ticked platform. Each block has its own try, so an
     * IOException in one is printed and the rest still run. Because copyDirectory overwrites, a
     * file present in several sources ends up as the version from the last block that copies it.
     */
    public void copyPlatformResources(String srcPath, String targetPath){
    	String srcPlatformsPath=srcPath+"/platforms";
    	// All four targets sit under the result folder that mouseClicked creates before calling
    	// here; copyDirectory makes the subfolders themselves on demand.
    	String targetResPath=targetPath+"/umeng_integratetool_result"+"/res";
    	String targetLibsPath=targetPath+"/umeng_integratetool_result"+"/libs";
    	String targetSrcPath=targetPath+"/umeng_integratetool_result"+"/src";
    	String targetJniLibPath=targetPath+"/umeng_integratetool_result"+"/jniLibs";
    	File targetResFile=new File(targetResPath);
    	File targetLibsFile=new File(targetLibsPath);
    	File targetSrcFile=new File(targetSrcPath);
    	File targetJniLibsFile=new File(targetJniLibPath);
    	
    	// main, shareboard and shareview sit directly under the SDK path, beside platforms rather
    	// than inside it.
    	File mainResFile=new File(srcPath+"/main/"+"res");
    	File mainLibsFile=new File(srcPath+"/main/"+"libs");
    	File shareboardResFile=new File(srcPath+"/shareboard/"+"res");
    	File shareboardLibsFile=new File(srcPath+"/shareboard/"+"libs");
    	File shareviewResFile=new File(srcPath+"/shareview/"+"res");
    	File shareviewLibsFile=new File(srcPath+"/shareview/"+"libs");
    	
    	try {
			//分享依赖
			copyDirectory(mainLibsFile, targetLibsFile);
	    	copyDirectory(mainResFile, targetResFile);
	    	//分享面板依赖
			if(shareBoardCheckBox.isSelected()){
				// Merged into the same libs and res as main, so any shareboard file with the same
				// name as a main file replaces it.
				copyDirectory(shareboardLibsFile, targetLibsFile);
		    	copyDirectory(shareboardResFile, targetResFile);
			}
			//分享单界面依赖
	    	if(sinaLiteCheckBox.isSelected()||doubanCheckBox.isSelected()||renrenCheckBox.isSelected()||tencentWeiboCheckBox.isSelected()){
	    		// Shared by several platforms, so it is copied once per ok click however many of
	    		// the four boxes are ticked.
	    		copyDirectory(shareviewLibsFile, targetLibsFile);
	    		copyDirectory(shareviewResFile, targetResFile);
	    	}
		} catch (IOException e) {
			// Only printed to the console; the window shows no error and the platform blocks below
			// still run.
			e.printStackTrace();
		}
    	
    	
    	// The full sina folder is the only one that also carries jniLibs. Their target depends on
    	// the radio: eclipse merges them into libs, e.g. jniLibs/armeabi/x.so lands at
    	// libs/armeabi/x.so, while android studio keeps them in a separate jniLibs folder.
    	if(sinaCheckBox.isSelected()){
	    	File resFile=new File(srcPlatformsPath+"/新浪完整版"+"/res");
        	File libsFile=new File(srcPlatformsPath+"/新浪完整版"+"/libs");
        	File srcFile=new File(srcPlatformsPath+"/新浪完整版"+"/src");
        	File jniLibsFile=new File(srcPlatformsPath+"/新浪完整版"+"/jniLibs");
        	try {
				copyDirectory(libsFile, targetLibsFile);
		    	copyDirectory(resFile, targetResFile);
		    	copyDirectory(srcFile, targetSrcFile);
		    	if(eclipseRadio.isSelected())
		    		copyDirectory(jniLibsFile, targetLibsFile);
		    	else
		    		copyDirectory(jniLibsFile, targetJniLibsFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	// The lite folder brings only libs and res; the deselect listeners keep a click from
    	// leaving both this box and the full sina box ticked, so the two sets are not merged.
    	if(sinaLiteCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/新浪精简版"+"/res");
        	File libsFile=new File(srcPlatformsPath+"/新浪精简版"+"/libs");
        	try {
    			copyDirectory(libsFile, targetLibsFile);
    	    	copyDirectory(resFile, targetResFile);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	
    	// Besides the full sina block, the blocks that also copy a src folder are this one,
    	// dingding, weixin and weixinLite; src content goes to the result's src folder.
    	if(alipayCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/alipay/"+"res");
	    	File libsFile=new File(srcPlatformsPath+"/alipay/"+"libs");
	    	File srcFile=new File(srcPlatformsPath+"/alipay/"+"src");
	    	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
				copyDirectory(srcFile, targetSrcFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	// Most blocks from here on follow one pattern: libs, then res, from a folder under
    	// platforms into the shared targets, with no src.
    	if(doubanCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/douban/"+"res");
	    	File libsFile=new File(srcPlatformsPath+"/douban/"+"libs");
	    	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(emailCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/email/"+"res");
    		File  libsFile=new File(srcPlatformsPath+"/email/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    	}
    	if(evernoteCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/evernote/"+"res");
    		File  libsFile=new File(srcPlatformsPath+"/evernote/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(facebookCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/facebook/"+"res");
    		File  libsFile=new File(srcPlatformsPath+"/facebook/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	// Unlike its neighbours, dingding also ships src.
    	if(dingdingCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/dingding/"+"res");
	    	File libsFile=new File(srcPlatformsPath+"/dingding/"+"libs");
	    	File srcFile=new File(srcPlatformsPath+"/dingding/"+"src");
	    	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
				copyDirectory(srcFile, targetSrcFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(flickerCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/flicker/"+"res");
    		File  libsFile=new File(srcPlatformsPath+"/flicker/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(foursquareCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/foursquare/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/foursquare/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(instagramCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/instagram/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/instagram/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(kakaoCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/kakao/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/kakao/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(laiwangCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/laiwang/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/laiwang/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(lineCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/line/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/line/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(linkinCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/linkin/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/linkin/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(pinterestCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/pinterest/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/pinterest/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	// The full qq folder has no src step, unlike the full weixin folder below.
    	if(qqCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/QQ完整版/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/QQ完整版/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(qqLiteCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/QQ精简版/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/QQ精简版/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(renrenCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/renren/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/renren/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(smsCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/sms/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/sms/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(tumblrCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/tumblr/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/tumblr/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(tencentWeiboCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/tencentweibo/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/tencentweibo/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(twitterCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/twitter/"+"res");
        	File libsFile=new File(srcPlatformsPath+"/twitter/"+"libs");
        	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	// Full and lite weixin both copy src; after any click the listeners leave at most one of
    	// them ticked, so their src trees are not merged.
    	if(weixinCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/微信完整版/"+"res");
        	File libsFile=new File(srcPlatformsPath+"/微信完整版/"+"libs");
        	File srcFile=new File(srcPlatformsPath+"/微信完整版/"+"src");
        	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
				copyDirectory(srcFile, targetSrcFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(weixinLiteCheckBox.isSelected()){
        	File resFile=new File(srcPlatformsPath+"/微信精简版/"+"res");
        	File libsFile=new File(srcPlatformsPath+"/微信精简版/"+"libs");
        	File srcFile=new File(srcPlatformsPath+"/微信精简版/"+"src");
        	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
				copyDirectory(srcFile, targetSrcFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(whatsappCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/whatasapp/"+"res");
    		File libsFile=new File(srcPlatformsPath+"/whatsapp/"+"libs");
    		try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	if(yixinCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/yixin/"+"res");
        	File libsFile=new File(srcPlatformsPath+"/yixin/"+"libs");
        	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if(ynoteCheckBox.isSelected()){
    		File resFile=new File(srcPlatformsPath+"/ynote/"+"res");
        	File libsFile=new File(srcPlatformsPath+"/ynote/"+"libs");
        	try {
				copyDirectory(libsFile, targetLibsFile);
				copyDirectory(resFile, targetResFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }


	/**
	 * Dispatches on which component was clicked. It runs on the event dispatch thread, so during
	 * the ok copy the window neither repaints nor responds until copyPlatformResources returns.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getComponent()==okButton){
			// Relative paths, such as untouched placeholder text, resolve against this directory.
			System.out.println(System.getProperty("user.dir"));
			// The copy reads the SDK folder and writes to the output folder picked in the two text areas.
			workingDir=outputPathArea.getText();
			File targetDir =new File(workingDir+"/umeng_integratetool_result/");
			// Made before the copy so the libs, res, src and jniLibs targets have a parent; mkdir
			// makes one level only, so the output folder itself must already exist.
			if(!targetDir.exists())
				targetDir.mkdir();
			// Both paths are read at click time, so any change to either area before ok is
			// honoured.
			copyPlatformResources(sdkPathArea.getText(),workingDir);
		}else if(e.getComponent()==sdkPathArea){
			JFileChooser jfc=new JFileChooser();
	        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
	        // showOpenDialog blocks until the dialog closes; 0 is APPROVE_OPTION, while cancel or
	        // an error leaves the area's text unchanged.
	        if(jfc.showOpenDialog(frame) == 0){
	         String path = jfc.getSelectedFile().getPath();
	          System.out.println("你选择的目录是："+ path);
	          sdkPathArea.setText(path);
	          jfc.hide();
	        }
		}
		else if(e.getComponent()==outputPathArea){
			// Same flow as the SDK area, but the chosen folder becomes the output path that the ok
			// click reads.
			JFileChooser jfc=new JFileChooser();
	        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
	        if(jfc.showOpenDialog(frame) == 0){
	         String path = jfc.getSelectedFile().getPath();
	          System.out.println("你选择的目录是："+ path);
	          outputPathArea.setText(path);
	          jfc.hide();
	        }

		}
		
	}

	/**
	 * Required by MouseListener; only clicks are handled, so press, release, enter and exit do
	 * nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}
}
