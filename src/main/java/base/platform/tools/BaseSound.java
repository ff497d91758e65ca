/*
 * Plays short sound effects through a SoundPool and looping background music through one
 * MediaPlayer, both read from asset files named by rows of configuration data pages. The
 * constructor loads every effect once up front; playSoundPool and playMusic then look effects and
 * tracks up by row index. Effect and music loudness are kept as percentages from 0 to 100 and
 * turned into player gains between 0 and 1, while addVolume moves the device's music stream volume
 * itself. onDestroy releases both players and drops the activity, so the object should not be used
 * after it.
 */
package base.platform.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import base.data.AllUseData;
import base.data.SoundPoolData;
import base.platform.BaseActivity;
import base.platform.BaseConstants;

import java.io.IOException;

/**
 * 基本声音
 */
public class BaseSound
{
	
	/**基础活动*/
	private BaseActivity mActivity;
	
	/**声音池对象*/
	private SoundPool mSoundPool;
	
	/**声音音数列表*/
	private SoundPoolData[] mSoundPoolDataList;
	
	/**声音管理*/
	private AudioManager mAudioManager;
	
	/**原始音量*/
	private int mVolume;
	
	/**音效音量*/
	private int mSoundEffectVolume;
	
	/**背景音乐音量*/
	private int mMusicVolume;
	
	/**最大音量*/
	private int mMaxVolume;
	
	/**当前播放的音乐Id，-128 表示无*/
	private int mCurrentMusicId;
	
	/**背景音乐播放管理器*/
	private MediaPlayer mMediaPlayer;
	
	/**
	 * The music stream is read twice: its current level in device steps and its maximum, which
	 * later bound addVolume. Both in-app percentages start at 100, and setVolumeControlStream lets
	 * the hardware volume keys act on that same stream while the activity is shown.
	 */
	public BaseSound(BaseActivity activity)
	{
		mActivity = activity;
		mAudioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mMusicVolume = BaseMath.PERCENT;
		mSoundEffectVolume = BaseMath.PERCENT;
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentMusicId = -128;
		mMediaPlayer = new MediaPlayer();
		initSoundsEffect();
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}///fun
	
	/**
	 * 初始化声音列表
	 */
	private final void initSoundsEffect()
	{
		//加载音效
		Tools.println("initSoundsEffect" + " 000 " + Tools.getCtrl().getApkConfig()) ;
		// Each row of the sound-effect page is one effect, and its first string is the asset name.
		// Row i fills slot i, so playSoundPool indices match the page's row order.
		AllUseData soundEffectData = Tools.getData(Tools.getCtrl().getApkConfig().getSoundEffectPage());
		Tools.println("BaseSound.initSoundsEffect" + " 111 " + Tools.getCtrl().getApkConfig().getSoundEffectPage() + " " + soundEffectData);
		if(soundEffectData != null)
		{
			String name;
			int length = soundEffectData.getLength();
			mSoundPoolDataList = new SoundPoolData[length];
			// The pool may play as many streams at once as there are effects.
			mSoundPool = new SoundPool(length, AudioManager.STREAM_MUSIC, 1);
			Tools.println("BaseSound.initSoundsEffect" + " 222 " + length + " " + mSoundPoolDataList + "  " + mSoundPool);
			try
			{
				for (int i=0; i<length; i++) 
				{
					AllUseData tempData = soundEffectData.getAllUseData(i);
					if(tempData != null)
					{
						int idx = 0;
						name = tempData.getString(idx++);
						// A row with no name drops the whole list, so every later playSoundPool
						// call plays nothing.
						if(name == null)
						{
							mSoundPoolDataList = null;
							break;
						}
						try
						{
							Tools.println("BaseSound.initSoundsEffect" + " 333 " + i + " " + name + " " + length);
							AssetFileDescriptor descriptor = mActivity.getAssets().openFd(BaseConstants.Path.SOUND_PATH + name + ".mp3");
							int loadId = mSoundPool.load(descriptor, 1);
							// SoundPool keeps its own copy of the file descriptor.
							descriptor.close();
							mSoundPoolDataList[i] = new SoundPoolData(name, loadId);
							Tools.println("BaseSound.initSoundsEffect" + " 555 " + i + " id:" + loadId + " " + name + " " + length + " " + mSoundPoolDataList[i].getId());
						} catch (Exception e) 
						{
							e.printStackTrace();
							Tools.getSurfaceView().setError(Tools.contactErrorStr("初始化音效列表  时，出错: ", e));
							// One failed load stops the loop: effects already loaded stay
							// playable, and the rest stay null and are skipped.
							break;
						}///try
					}///if
				}///for
				
			} catch (Exception e) 
			{
				Tools.getSurfaceView().setError(Tools.contactErrorStr("初始化音效列表时，外部出错: ", e));
			}///try
		}///if
	}///fun
	
	/**
	 * 播放声音
	 * @param soundEffectId 第几个声音特效
	 */
	public final void playSoundPool(int soundEffectId)
	{
		// An effect whose row was empty or failed to load plays nothing.
		if(mSoundPoolDataList != null && mSoundPoolDataList[soundEffectId] != null)
		{
			mSoundPoolDataList[soundEffectId].getName() ;
			int idx = mSoundPoolDataList[soundEffectId].getId();
			float tempVolume = getRealMusicAndSoundEffectVolume(mSoundEffectVolume);
			// The gain is recomputed on every call, so a change from setSoundEffectVolume takes
			// effect on the next play.
			mSoundPool.play(idx, tempVolume, tempVolume, 0, 0, 1f);
		}///if
	}///fun
	
	/**
	 * 播放背景音乐
	 * @param musicId 背景音乐的Id
	 */
	public final void playMusic(int musicId)
	{
		int idx = 0;
		// A request for the track that is already playing is ignored, so it does not restart from
		// the start.
		if(mMediaPlayer != null && mMediaPlayer.isPlaying() && mCurrentMusicId == musicId)
		{
			//有则直接返回
			return ;
		}///if
		
		
		// The music page is indexed by musicId, and the track's asset name is the first string of
		// that row.
		String name = Tools.getData(Tools.getCtrl().getApkConfig().getMusicPage()).getAllUseData(musicId).getString(idx++) ;
		Tools.println("playMusic" + " 111 " + name);
		
		try
		{
			AssetFileDescriptor descriptor = mActivity.getAssets().openFd(BaseConstants.Path.SOUND_PATH + name + ".mp3");
			if ( mMediaPlayer.isPlaying() ) 
			{
				mMediaPlayer.stop();
			}///if
			
			// reset clears the previous source so that setDataSource can be called again on the
			// same player.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mMediaPlayer.prepare();
   			mMediaPlayer.setLooping(true);
   			
		} catch (IllegalArgumentException e) 
		{
			Tools.printError("playMusic" + " error:" + e);
			e.printStackTrace();
			Tools.getSurfaceView().setError(Tools.contactErrorStr("播放背景音乐 " + musicId + " 时，出错: ", e));
			// The player is not prepared, so it is not started.
			return;
		} catch (IllegalStateException e) 
		{
			Tools.printError("playMusic" + " error:" + e);
			e.printStackTrace();
			Tools.getSurfaceView().setError(Tools.contactErrorStr("播放背景音乐 " + musicId + " 时，出错: ", e));
			return;
		} catch (IOException e) 
		{
			Tools.printError("playMusic" + " error:" + e);
			e.printStackTrace();
			Tools.getSurfaceView().setError(Tools.contactErrorStr("播放背景音乐 " + musicId + " 时，出错: ", e));
			return;
		}///try
		
		// The id is only recorded after a successful prepare, so a failed track is tried again on
		// the next request.
		mCurrentMusicId = musicId;
		
		mMediaPlayer.start() ;
		
	}///fun
	
	/**
	 * 添加音量
	 * @param percent 百分比
	 */
	public final void addVolume(int percent)
	{
		// The step is a percentage of the stream maximum: with a maximum of 15 and percent 20,
		// getPercentValue gives 15*20/100 = 3 steps, and the sum is then clamped to 0..15.
		mVolume += BaseMath.getPercentValue(mMaxVolume, percent);
		mVolume = refreshVolumeMax(mVolume);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getRealVolume(mVolume), AudioManager.FLAG_SHOW_UI);
	}///fun
	
	/**
	 * 设置背景音乐音量
	 * @param volume 音量
	 */
	public final void setMusicVolume(int volume)
	{
		// Music gain is applied to the player at once, unlike the effect volume, which is only
		// stored.
		mMusicVolume = refreshMusicAndSoundEffectMax(volume);
		float tempVolume = getRealMusicAndSoundEffectVolume(mMusicVolume);
		mMediaPlayer.setVolume(tempVolume, tempVolume);
	}
	
	/**
	 * 添加音量
	 * @param percent 百分比
	 */
	public final void addMusicVolume(int percent)
	{
		mMusicVolume = refreshMusicAndSoundEffectMax(mMusicVolume + percent);
		float tempVolume = getRealMusicAndSoundEffectVolume(mMusicVolume);
		mMediaPlayer.setVolume(tempVolume, tempVolume);
	}
	
	/**
	 * 设置音效音量
	 * @param volume 音量
	 */
	public final void setSoundEffectVolume(int volume)
	{
		mSoundEffectVolume = refreshMusicAndSoundEffectMax(volume);
	}
	
	/**
	 * 添加音量
	 * @param percent 百分比
	 */
	public final void addSoundEffectVolume(int percent)
	{
		mSoundEffectVolume = refreshMusicAndSoundEffectMax(mSoundEffectVolume + percent);
	}
	
	/**
	 * 将百分比转换成真实音量
	 * @param percent
	 */
	public final float getRealMusicAndSoundEffectVolume(int percent)
	{
		// Maps 0..100 to a gain of 0..1, for example 70 becomes 0.7.
		return ((float)percent)/100f;
	}
	
	/**
	 * 将百分比转换成真实音量
	 * @param percent
	 */
	private int getRealVolume(int percent)
	{
		return mMaxVolume * percent / mMaxVolume;
	}///fun
	
	/**
	 * 刷新音量上限
	 * @param soureceVolume 源音量值
	 * @return 调整后的音量值
	 */
	private final int refreshVolumeMax(int soureceVolume)
	{
		if(soureceVolume < 0)
		{
			soureceVolume = 0;
		}else if(soureceVolume > mMaxVolume)
		{
			soureceVolume = mMaxVolume;
		}
		
		return soureceVolume;
	}///fun
	
	/**
	 * 刷新音量上限
	 * @param soureceVolume 源音量值
	 * @return 调整后的音量值
	 */
	private final int refreshMusicAndSoundEffectMax(int soureceVolume)
	{
		if(soureceVolume < 0)
		{
			soureceVolume = 0;
		}else if(soureceVolume > BaseMath.PERCENT)
		{
			soureceVolume = BaseMath.PERCENT;
		}	return soureceVolume;
	}///fun
	
	/**
	 * 停止所有音效
	 */
	public final void stopAll()
	{
		// Clearing the id means a later playMusic with the same id reloads and restarts the track.
		mCurrentMusicId = -128;
		if ( mMediaPlayer != null && mMediaPlayer.isPlaying()) 
		{
			mMediaPlayer.stop();
		}///if
	}///fun
	
	/**
	 * 退出/销毁
	 */
	public final void onDestroy()
	{
		int number;
		
		if ( mMediaPlayer != null ) 
		{
			if ( mMediaPlayer.isPlaying() ) 
			{
				mMediaPlayer.stop();
			}///if
			
			mMediaPlayer.release();
			mMediaPlayer = null;
		}///if
		
		if ( mSoundPool != null ) 
		{
			mSoundPool.release();
			mSoundPool = null;
		}///if
		
		if ( mSoundPoolDataList!= null ) 
		{
			number = mSoundPoolDataList.length;
			
			for (int i = 0; i < number; i++) 
			{
				mSoundPoolDataList[i] = null;
			}///for
			
			mSoundPoolDataList = null;
		}///if
		
		mActivity = null;
	}///fun
	
}
