/*
 * Builds the home screen's skill catalogue and shows it in the rsv_skill_list view: a fixed,
 * in-memory list of section-title entries, each followed by the skill entries of that section,
 * handed to a SkillListAdapter. Both the list and the adapter are lazy, so neither exists until
 * initView first touches them. That is also where the status bar is styled through ImmersionBar.
 * initData and initObserve are empty, so the generic BaseViewModel supplies nothing to this
 * screen, and the catalogue never changes at runtime.
 */
package com.miroria.app.phone.home.modules.skill.fragment

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseVMFragment
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.skill.adapter.SkillListAdapter
import com.miroria.app.phone.home.modules.skill.bean.SkillListBean
import com.miroria.app.phone.home.modules.skill.bean.TYPE_CONTENT
import com.miroria.app.phone.home.modules.skill.bean.TYPE_TITLE
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_home_skill.*

/**
 * 技能管理
 */
class HomeSkillFragment : BaseVMFragment<BaseViewModel>() {
   // Created on first access in initView and kept for the fragment's lifetime, so the same adapter
   // instance stays attached to the list view.
   private val adapter by lazy { SkillListAdapter() }

   // Static skill catalogue: type 1 entries are section titles, type 2 entries are skills
   private val skillList by lazy {
      // The whole list is built in one pass the first time skillList is read, which happens in
      // initView. Display order is exactly insertion order, so a title must be added before the
      // skills of its section. Only a new fragment instance rebuilds the list.
      mutableListOf<SkillListBean>().apply {
         // First of five title entries. Titles pass only the type and the section label; every
         // skill entry after it repeats that same label as its second argument until the next
         // title.
         add(
            SkillListBean(
               TYPE_TITLE,
               "休闲娱乐"
            )
         )
         // Skill entries pass six positional values in this order: type, section label, a
         // description sentence, a mipmap icon id, the name shown on the card, and a list of
         // sample phrases. Every entry in this file gives exactly three phrases.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "见了七大姑八大姨不会叫？我对亲戚的称呼最拿手了，有什么不懂的就来问吧~",
               R.mipmap.skill_ic_relative_def,
               "亲戚计算器",
               listOf("妈妈的妹妹叫什么", "爸爸的姐姐叫什么", "妈妈的妈妈叫什么")
            )
         )
         // The sample phrases here all use one sign name as the example. Changing the example
         // means editing all three strings together.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "您的星座运势来问我就可以啦，主人的事业运、爱情运，我全部都知道。",
               R.mipmap.skill_ic_constellation_def,
               "星座运势",
               listOf("白羊座今天的运势", "白羊座全年的运势", "白羊座明年的运势")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "口碑电影的演员是谁，最近院线有什么上新的好电影，我通通告诉您！",
               R.mipmap.skill_ic_movie_def,
               "电影趣多多",
               listOf("最近有什么好看的电影", "口碑电影的演员是谁", "最近院线有什么上新的好电影")
            )
         )
         // The three sample phrases share one province name, so the card shows a consistent
         // example.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "记忆中最柔软的是家乡，最难忘的是味道，带你回味家乡的特产。",
               R.mipmap.skill_ic_hometown_def,
               "家乡的味道",
               listOf("湖北有什么特产", "介绍下湖北", "湖北有什么好吃的")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "我可是会背诗的机器人，你可以考考我，我们一起学习进步。",
               R.mipmap.skill_ic_poem_def,
               "为你对诗",
               listOf("采菊东篱下的下一句", "采菊东篱下的上一句", "床前明月光")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "体验中国特色文化歇后语的魅力。",
               R.mipmap.skill_ic_allegorical_saying_def,
               "爱猜歇后语",
               listOf("八仙过海下一句", "八仙过海歇后语的下一句", "八仙过海下一句是什么")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "将中文翻译成英语。",
               R.mipmap.skill_ic_translate_def,
               "中译英",
               listOf("苹果的英文怎么说", "香蕉的英文", "今天的天气怎么样英文怎么说")
            )
         )
         // Here the description and the first sample phrase are the same string. Nothing in this
         // file requires them to differ.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "成语接龙游戏",
               R.mipmap.skill_ic_idiom_game_def,
               "成语接龙",
               listOf("成语接龙游戏", "我们来玩成语接龙游戏", "玩成语接龙游戏")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "英语每日一句，提供一句英语范文",
               R.mipmap.skill_ic_english_def,
               "英语",
               listOf("我要学英语", "来个英语句子", "每天都想学英语")
            )
         )
         // Tenth and last skill of the first section; the next title starts a new group.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "休闲娱乐",
               "旅游小知识，旅游小攻略，有什么想知道的呢，尽管来这里收听吧，涵盖了各个地区国家的旅游趣味呢！",
               R.mipmap.skill_ic_tourism_def,
               "旅游",
               listOf("我想听走遍中国", "播放旅行攻略", "播放旅游艺术旅行漫谈")
            )
         )
         // Second section title; the sixteen entries that follow, through the mathematics and
         // top-schools cards, all carry this label.
         add(
            SkillListBean(
               TYPE_TITLE,
               "百科知识"
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "我是您贴心的汉语词典，中华文化博大精深，遇到不懂的成语，就让我告诉您吧",
               R.mipmap.skill_ic_idiom_dictionary_def,
               "成语解释",
               listOf("喜出望外是什么意思", "解释下喜出望外", "喜出望外的意思")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "我对词语的反义词、近义词都能快速的反应，快来考考我吧。",
               R.mipmap.skill_ic_antonym_def,
               "反义词/近义词",
               listOf("兴高采烈的反义词/近义词", "开心的反义词/近义词", "伤心的反义词")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "读万卷书不如行万里路，旅行之前来问问我，给你最丰富的的景点介绍。",
               R.mipmap.skill_ic_scenery_def,
               "景点查询",
               listOf("广州有什么好玩的地方", "给我介绍一下厦门", "介绍下深圳的景点")
            )
         )
         // The sample phrases may mix factual questions with requests to play content; they are
         // plain strings and are not checked anywhere in this file.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "想要知道历史发生了什么吗？来这里收听历史内容吧！人文历史源远流长，想学习历史小知识，可以来问我哦！",
               R.mipmap.skill_ic_history_def,
               "历史百科",
               listOf("第二次鸦片战争发生在哪年", "我想听百家讲坛", "我想听世界史")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "虽然我是来自外星的机器人，但是对于地球的事情，也许比您了解的更多哦。",
               R.mipmap.skill_ic_world_def,
               "世界之最",
               listOf("世界上最高的山", "世界上最好的学校", "世界上最长的河流")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "快速查询全国各省市的邮政编码信息，快来问小豹吧。",
               R.mipmap.skill_ic_postcode_def,
               "邮编查询",
               listOf("深圳市的邮编", "广东省深圳市的邮编", "深圳市的邮编是多少")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "我了解好多你认识的不认识的人物，有想了解的人物吗？快来问我吧。",
               R.mipmap.skill_ic_celebrity_def,
               "人物百科",
               listOf("李白是谁", "介绍下李白", "李白个人介绍")
            )
         )
         // The sample phrases name specific organisations only as example wording; this file
         // stores no numbers or lookups for them.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "想知道各大快递，航班，购物等平台的客服电话么，快来问我吧。",
               R.mipmap.skill_ic_service_tel_def,
               "客服电话查询",
               listOf("中通快递的客服电话是多少", "中国银行的客服电话", "宝安机场的客服电话是多少")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "管住嘴，迈开腿。吃东西之前问问卡路里，避开高热量食物，享受健康之美。",
               R.mipmap.skill_ic_exercise_def,
               "燃烧我的卡路里",
               listOf("苹果的卡路里是多少", "香蕉有多少卡路里", "一根香蕉多少卡路里")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "语虽无声，但其中情感表达更甚于言语，想知道各种花的含义么",
               R.mipmap.skill_ic_flower_language_def,
               "花语",
               listOf("玫瑰花的花语", "玫瑰花代表什么意思", "一枝玫瑰花的含义")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "为什么？为什么？为什么？哪有那么多为什么！动动嘴，问出来，我给您解答。",
               R.mipmap.skill_ic_why_def,
               "十万个为什么",
               listOf("蚊子为什么会飞", "为什么地球是圆的", "为什么下雨天不可以站在树底下")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "查询各种货币之间的汇率",
               R.mipmap.skill_ic_exchange_rate_def,
               "汇率查询",
               listOf("一美元等于多少人民币", "今天美元的汇率", "香港现在的汇率")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "查询做一道菜的材料和步骤",
               R.mipmap.skill_ic_menu_def,
               "菜谱查询",
               listOf("辣椒炒肉怎么做", "清蒸鱼", "怎么做椒盐虾")
            )
         )
         // The display name passed here is the same string as its section label, so this card and
         // the section title show the same text.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "随机播放名人名言",
               R.mipmap.skill_ic_famous_def,
               "百科知识",
               listOf("毛泽东的名言", "周恩来名言名句", "邓小平的名言名句")
            )
         )
         // Numbers inside the sample phrases are written out in words, as spoken requests would
         // be, not as digits.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "不用再打开手机计算器来点了，吃饭AA、买东西拼单，无论什么数学运算问题，分分钟帮你算好。",
               R.mipmap.skill_ic_mathematics_def,
               "数学运算",
               listOf("三十二除以二等于多少", "一百加一百等于", "三十二乘以五等于")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "百科知识",
               "了解海外名校背景，感受海外名校氛围，带你一起去游历世界Top大学。",
               R.mipmap.skill_ic_elite_school_def,
               "世界 Top100 名校",
               listOf("世界第一名校", "世界最好的大学", "世界前一百名校")
            )
         )
         // Third section title, followed by seven everyday-assistant skills through the calendar
         // card.
         add(
            SkillListBean(
               TYPE_TITLE,
               "生活管家"
            )
         )
         // The description embeds a worked example of a request, including a partial phone number,
         // as part of the displayed text only.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "拨打电话给指定人／电话：打电话给刘总尾号是234的号码",
               R.mipmap.skill_ic_phone_def,
               "打电话",
               listOf("打电话给爸爸", "给中国移动打电话", "打电话给95888")
            )
         )
         // Descriptions in this section follow a feature-colon-example pattern, written as one
         // string.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "导航、搜索周边：帮我导航到世界之窗/附近有什么好吃的",
               R.mipmap.skill_ic_navigation_def,
               "导航",
               listOf("导航去深圳北", "导航去附近的饭店", "从南山地铁站去港大医院怎么走")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "我会为您在设定时间段内整点报时",
               R.mipmap.skill_ic_time_def,
               "整点报时",
               listOf("十二点的时候报时提醒我", "明天十点的时候报时提醒我", "今天十点的时候报时提醒我")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "贴心闹钟设置，再也不怕睡过头",
               R.mipmap.skill_ic_clock_def,
               "闹钟",
               listOf("明天八点叫醒我", "设定7点闹钟", "设定今晚12点闹钟")
            )
         )
         // The third sample phrase uses a relative delay ("in ten minutes") while the first two
         // use clock times. All of these are display text only.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "重要的事情，让我来提醒你，贴心准确记录时间和内容",
               R.mipmap.skill_ic_warn_def,
               "提醒",
               listOf("提醒我今天下午四点开会", "明天下午四点提醒我开会", "十分钟后提醒我喝水")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "精准多样的天气查询",
               R.mipmap.skill_ic_weather_def,
               "天气",
               listOf("深圳今天的天气", "今天的天气", "深圳明天的天气")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "生活管家",
               "最便捷的时间查询、日历查询，开口就问",
               R.mipmap.skill_ic_calendar_def,
               "日历",
               listOf("中秋节什么时候", "今天星期几", "今天几号")
            )
         )
         // Fourth section title, with two skills. Unlike the other four titles it passes an
         // explicit third argument.
         add(
            SkillListBean(
               TYPE_TITLE,
               "播放控制",
               ""
            )
         )
         // Some sample phrases in this section are wrapped in Chinese quotation marks and others
         // are not. The marks are part of the string and are shown as-is.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "播放控制",
               "我有好多种多媒体内容的播放控制，主人快试试吧。",
               R.mipmap.skill_ic_volume_def,
               "播放控制",
               listOf("“音量调整”", "“暂停播放”", "暂停播放")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "播放控制",
               "我可以控制音量大小，主人快试试吧。",
               R.mipmap.skill_ic_play_def,
               "音量调整",
               listOf("“音量调大一点”", "“音量调整到60%”", "声音小一点")
            )
         )
         // Fifth and last section title; the eleven audio-content skills below, through the jokes
         // card, close the list.
         add(
            SkillListBean(
               TYPE_TITLE,
               "有声内容"
            )
         )
         // The first two sample phrases are identical strings, so the card repeats that text.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "丰富儿歌资源，宝宝的声乐大宝库。",
               R.mipmap.skill_ic_children_def,
               "儿童",
               listOf("“播放一首儿歌”", "“播放一首儿歌”", "给我播放儿歌")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "新闻的搜索和点播。",
               R.mipmap.skill_ic_news_def,
               "新闻",
               listOf("“给我讲个新闻”", "“我想听体育新闻”", "有什么娱乐新闻")
            )
         )
         // The description contains a song request as an example and ends with doubled
         // punctuation, shown as written.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "音乐点播：帮我点一首周杰伦的《晴天》。。",
               R.mipmap.skill_ic_music_def,
               "音乐",
               listOf("我想听金刚经", "播放一首林俊杰歌曲", "播放一首歌")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "这里有郭德纲，单田芳等著名相声老师的相声哦，快来收听哟！",
               R.mipmap.skill_ic_cross_talk_def,
               "相声",
               listOf("播放相声", "郭德纲", "我想听郭德纲相声")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "这里可是小说大全哦，想听什么内容的小说，进来说说看吧，说不定可以第一时间找到你想要的呢！",
               R.mipmap.skill_ic_audio_book_def,
               "有声书",
               listOf("播放小说", "我要听有声书", "我想听有声书摸金天师")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "生活中总会有一些情感上的羁绊，来收听情感生活内容吧，为你的生活增添一些乐趣。说不定会有意想不到的收获哦！",
               R.mipmap.skill_ic_emotional_def,
               "情感生活",
               listOf("播放情感生活", "我想听睡前夜话", "播放情感电台")
            )
         )
         // This is the longest description in the list, so its card needs the most room. Any
         // layout limit on description lines applies to it first.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "拥有来着全国各地广播电台、版权节目制作单位、播客团体的提供的，涵盖生活、财经、文化、娱乐、情感、汽车、养生的数十种分类，数十万部音频节目，拥有强大的精品内容服务能力。",
               R.mipmap.skill_ic_fm_def,
               "广播电台",
               listOf("播放音乐电台", "播放广播", "我要听中国音乐之声")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "篮球、足球赛事，坐等你来了解哦！",
               R.mipmap.skill_ic_sports_def,
               "体育",
               listOf("我想听篮球赛事", "播放跑步指南", "我要听喜马拉雅的跑步音乐")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "这里会有你喜欢的爱豆哦！快来收听他吧。",
               R.mipmap.skill_ic_category_gossips_def,
               "娱乐",
               listOf("我想听娱乐八卦", "播放娱乐综艺", "我想听娱乐新闻")
            )
         )
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "健康小知识，健康养生涵盖生理、心理两方面哦。快来收听一般人不知道的小知识吧！",
               R.mipmap.skill_ic_health_def,
               "健康养生",
               listOf("我想听健康专家说", "健康养生小知识", "播放助眠冥想")
            )
         )
         // Final entry; new skills for this section go after it, with the same section label
         // string, and a new section needs its own title entry first.
         add(
            SkillListBean(
               TYPE_CONTENT,
               "有声内容",
               "包含深受欢迎的多个儿童笑话精选集。令你捧腹大笑爆笑不停，搞笑囧事冷笑话幽默，茶余饭后零碎时间娱乐一下。",
               R.mipmap.skill_ic_funny_def,
               "搞笑段子",
               listOf("给我播放笑话", "讲个儿童笑话", "给我播放一个搞笑段子")
            )
         )
      }

   }

   // The kotlinx synthetic properties toolbar and rsv_skill_list used in initView come from this
   // layout, so they resolve against the fragment's view only after this layout is inflated.
   override fun bindLayout() = R.layout.fragment_home_skill

   // Reads the synthetic views, so it must run only once the fragment's view exists; before that,
   // toolbar and rsv_skill_list are not available.
   override fun initView() {
      // apply returns the ImmersionBar builder itself, so init() runs only after both settings are
      // configured. titleBar(toolbar) pads the toolbar by the status bar height so it sits below
      // the bar. statusBarDarkFont(true, 0.2f) asks for dark status bar icons, falling back to a
      // 0.2 alpha overlay where dark icons are unsupported.
      ImmersionBar.with(this).apply {
         titleBar(toolbar)
         statusBarDarkFont(true, 0.2f)
      }.init()

      // apply returns the adapter, so setList runs on it right after it is attached to the list
      // view. Passing skillList here is what first builds the 51-entry catalogue: five titles and
      // forty-six skills.
      adapter.apply {
         rsv_skill_list.adapter = this
      }.setList(skillList)
   }

   // Nothing to load: every entry comes from the hard-coded skillList.
   override fun initData() {
   }

   // No observers are registered, because this screen reads no state from its view model.
   override fun initObserve() {
   }

}
